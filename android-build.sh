#!/usr/bin/env bash
# Build step run by Maven (exec-maven-plugin, phase generate-sources): unpacks the AARs that
# copy-dependencies put under $1 (compile scope into target/classes, test scope into
# target/test-classes) and runs Debian's aapt over the app's and the libraries' resources, making
# the R classes and target/resources.ap_.
set -eu
aars=$1 target=$2
base=$(cd "$(dirname "$0")" && pwd)
res=(-S "$base/src/main/res") pkgs=()
mkdir -p "$target/classes" "$target/test-classes" "$target/generated-sources/r" "$target/tmp"
for scope in compile test; do
  [ -d "$aars/$scope" ] || continue
  out=$target/classes; [ $scope = test ] && out=$target/test-classes
  for aar in "$aars/$scope"/*.aar; do
    dir=$target/unpacked/$(basename "$aar" .aar)
    rm -rf "$dir"; mkdir -p "$dir"; unzip -qo "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$out"
    if [ $scope = compile ] && [ -n "$(ls -A "$dir/res" 2>/dev/null)" ]; then
      res+=(-S "$dir/res")
      pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
  done
done
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" \
  -I /usr/share/android-framework-res/framework-res.apk "${res[@]}" -A "$base/src/main/assets" \
  -J "$target/generated-sources/r" --extra-packages "$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd:)" \
  -F "$target/resources.ap_"
