#!/usr/bin/env bash
# Build step run by pom.xml (generate-sources): unpacks every AAR in target/aars, extracts their classes
# to target/aar-classes (pom.xml puts that on the class paths), merges their res/ with src/main/res through
# Debian's aapt into R classes for the app and each library package, and writes the resource package and
# the test_config.properties through which Robolectric loads it in its default (binary) resource mode.
set -euo pipefail
target=$(cd "$1" && pwd)
base=$(dirname "$target")
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$target/aar-classes" "$target/test-classes/com/android/tools" "$target/generated-sources/r" "$target/assets"

res=(-S "$base/src/main/res")
packages=()
for file in "$target"/aars/*.aar; do
  aar=${file%.aar}
  rm -rf "$aar" && mkdir -p "$aar" && (cd "$aar" && jar xf "$file")
  if [ -f "$aar/classes.jar" ]; then
    (cd "$target/aar-classes" && jar xf "$aar/classes.jar" && rm -rf META-INF/MANIFEST.MF)
  fi
  if [ -d "$aar/res" ]; then res+=(-S "$aar/res"); fi
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -n 1)")
done
[ -d "$base/src/main/assets" ] && cp -r "$base/src/main/assets/." "$target/assets/"

aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$base/src/main/AndroidManifest.xml" "${res[@]}" -A "$target/assets" \
  -I "$framework" --extra-packages "$(IFS=:; echo "${packages[*]}")" \
  -J "$target/generated-sources/r" -F "$target/resources.ap_"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_assets=$target/assets
android_resource_apk=$target/resources.ap_
android_custom_package=com.belsavia.lagu.mp3.gratis
PROPS
