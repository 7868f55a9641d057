#!/usr/bin/env bash
# Runs at generate-sources (see pom.xml). It
#  1. unpacks the AARs that Maven copied to target/aars: their classes go to target/classes
#     (test-only AARs to target/test-classes), since Maven puts no AAR on a class path;
#  2. links the app's resources with the libraries' through aapt2, giving R for the app's and
#     the libraries' packages and target/resources.ap_, which Robolectric reads;
#  3. copies the app's sources that build/sources.txt names to target/app-sources, the one
#     source folder that javac sees besides stubs/ and R.
set -euo pipefail
shopt -s globstar nullglob
T=$(realpath "${1:-target}")
cd "$(dirname "$0")/.."
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk

unpack() { # $1 = scope (main|test), $2 = classes folder
  local aar name dir
  for aar in "$T/aars/$1"/*.aar; do
    name=$(basename "$aar" .aar)
    [ "$1" = test ] && [ -e "$T/aars/main/$name.aar" ] && continue
    dir="$T/aar/$name"
    if [ ! -d "$dir" ]; then
      mkdir -p "$dir"
      unzip -qo "$aar" -d "$dir"
    fi
    mkdir -p "$2"
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
      unzip -qqo "$jar" -d "$2" -x 'META-INF/*' 2>/dev/null || [ $? = 11 ]
    done
  done
}
unpack main "$T/classes"
unpack test "$T/test-classes"

# Resources: each library's res folder compiled on its own, then all linked with the app's.
mkdir -p "$T/aapt" "$T/generated-sources/r"
libs=() packages=()
for aar in "$T/aars/main"/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$T/aar/$name"
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  packages+=("$pkg")
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    [ -e "$T/aapt/$name.zip" ] || aapt2 compile --dir "$dir/res" -o "$T/aapt/$name.zip"
    libs+=(-R "$T/aapt/$name.zip")
  fi
done
aapt2 compile --dir src/main/res -o "$T/aapt/app.zip"
extra=$(IFS=:; echo "${packages[*]}")
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
aapt2 link -o "$T/resources.ap_" -I "$FRAMEWORK" --manifest src/main/AndroidManifest.xml \
  --auto-add-overlay --no-version-vectors --stable-ids build/stable-ids.txt "${assets[@]}" \
  --java "$T/generated-sources/r" --extra-packages "$extra" "${libs[@]}" -R "$T/aapt/app.zip"

# The app's sources that compile today.
rm -rf "$T/app-sources"
mkdir -p "$T/app-sources"
(cd src/main/java && grep -v '^\s*\(#\|$\)' ../../../build/sources.txt | while read -r pattern; do
  for f in $pattern; do
    [ -f "$f" ] && mkdir -p "$T/app-sources/$(dirname "$f")" && cp "$f" "$T/app-sources/$f"
  done
done)
