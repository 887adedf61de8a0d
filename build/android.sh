#!/usr/bin/env bash
# Android part of the Maven build (called by pom.xml in generate-sources with the target folder).
# Maven puts no .aar on a class path: explode each AAR's classes into target/classes (test-only AARs
# into target/test-classes), package the app's and the libraries' resources with Debian's aapt against
# framework-res.apk, and tell Robolectric where the manifest and the packaged resources are.
set -euo pipefail
T=$(cd "$1" && pwd)
ROOT=$(cd "$(dirname "$0")/.." && pwd)
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk

mkdir -p "$T/aar" "$T/classes" "$T/test-classes" "$T/generated-sources/r" "$T/aar-res"

# 1. Classes
for aar in "$T"/aars/all/*.aar; do
  n=$(basename "$aar" .aar)
  d="$T/aar/$n"
  [ -f "$d/.done" ] && continue
  rm -rf "$d"; mkdir -p "$d"
  unzip -q -o "$aar" -d "$d"
  if [ -f "$T/aars/main/$n.aar" ]; then out="$T/classes"; else out="$T/test-classes"; fi
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$j" ] && unzip -q -o "$j" -d "$out"
  done
  touch "$d/.done"
done

# 2. Resources: copies that Debian's aapt (Android 10) can read
args=() pkgs=()
for aar in "$T"/aars/main/*.aar; do
  n=$(basename "$aar" .aar)
  d="$T/aar/$n"
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && pkgs+=("$p")
  [ -d "$d/res" ] || continue
  r="$T/aar-res/$n"
  if [ ! -d "$r" ]; then
    cp -r "$d/res" "$r"
    find "$r" -path '*/values*/*.xml' -print0 | xargs -0 -r perl -0pi \
      -e 's{<item name="android:(lStar|windowSplashScreen\w*)"[^>]*>.*?</item>}{}gs;' \
      -e 's{<attr name="android:lStar"[^>]*/>}{}g;' -e 's{<id name=}{<item type="id" name=}g'
  fi
  args+=(-S "$r")
done
rm -rf "$T/generated-sources/r"; mkdir -p "$T/generated-sources/r"
aapt package -f -m --auto-add-overlay --non-constant-id \
  -M "$ROOT/src/main/AndroidManifest.xml" -S "$ROOT/src/main/res" "${args[@]}" \
  -I "$FRAMEWORK" -J "$T/generated-sources/r" \
  --extra-packages "$(printf '%s\n' "${pkgs[@]}" | sort -u | grep -vx com.ralvinia.pos | paste -sd:)" \
  -F "$T/resources.ap_"
# The app's own R.java (src/main/java) stands; public.xml gives the packaged resources its ids.
rm -f "$T/generated-sources/r/com/ralvinia/pos/R.java"

# 3. Robolectric's view of the app
mkdir -p "$T/test-classes/com/android/tools"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$ROOT/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=com.ralvinia.pos
EOF
