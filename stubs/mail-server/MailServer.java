// Stand-in for the mail server behind forgotPass.php, which can't be had here. Runs on the JDK
// alone: java stubs/mail-server/MailServer.java [port, default 8089] [outbox folder, default outbox]
// It listens on the loopback. A POST with a JSON body {email, password} "sends" the mail by writing
// it, to that address and holding that PIN, as one file in the outbox folder. Answers are JSON
// {"Status": "1" or "0", "message": ...}, with 1 only for "Mail Sent".
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MailServer {

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        Path outbox = Paths.get(args.length > 1 ? args[1] : "outbox");
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/forgotPass.php", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
            String message;
            if (!exchange.getRequestMethod().equals("POST")) {
                message = "Invalid Request";
            } else if (body.isEmpty()) {
                message = "Data Null";
            } else {
                String email = field(body, "email"), password = field(body, "password");
                if (email.isEmpty() || password.isEmpty())
                    message = "Required Field Missing";
                else
                    message = send(outbox, email, password) ? "Mail Sent" : "Mail Not Sent";
            }
            byte[] answer = ("{\"Status\": \"" + (message.equals("Mail Sent") ? 1 : 0) + "\", \"message\": \""
                    + message + "\"}").getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.start();
        System.out.println("Mail server stand-in on port " + port + ", outbox " + outbox.toAbsolutePath());
    }

    /** The string value of a field of a flat JSON object, or "" when it is missing. */
    static String field(String json, String name) {
        Matcher m = Pattern.compile("\"" + name + "\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"").matcher(json);
        if (!m.find())
            return "";
        String s = m.group(1);
        StringBuilder value = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c != '\\') {
                value.append(c);
                continue;
            }
            c = s.charAt(++i);
            switch (c) {
                case 'n': value.append('\n'); break;
                case 't': value.append('\t'); break;
                case 'r': value.append('\r'); break;
                case 'b': value.append('\b'); break;
                case 'f': value.append('\f'); break;
                case 'u': value.append((char) Integer.parseInt(s.substring(i + 1, i + 5), 16)); i += 4; break;
                default: value.append(c);
            }
        }
        return value.toString();
    }

    /** Writes the mail as one file in the outbox; false when that fails. */
    static boolean send(Path outbox, String email, String password) {
        try {
            Files.createDirectories(outbox);
            String name = System.currentTimeMillis() + "-" + email.replaceAll("[^A-Za-z0-9@._-]", "_") + ".eml";
            Files.write(outbox.resolve(name), ("To: " + email + "\nSubject: Your PIN\n\nYour PIN is " + password + "\n")
                    .getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException | RuntimeException e) {
            return false;
        }
    }
}
