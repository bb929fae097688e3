#!/usr/bin/env bash
# Unpacks the AARs the build depends on and makes R and the resource apk with aapt.
# "test": unpacks Robolectric's own AARs onto the test class path and writes its test_config.
set -euo pipefail
cd "$(dirname "$0")/.."
t=$PWD/target
# unzip answers 11 when a jar has no META-INF to leave out
unpack() { unzip -qo "$1" -d "$2" -x 'META-INF/*' || [ $? = 11 ]; }
if [ "${1:-}" = test ]; then
  mkdir -p "$t/test-classes/com/android/tools"
  for a in "$t"/aar-test/*.aar; do
    [ -e "$a" ] || continue
    d=$t/aar-test-x/$(basename "$a" .aar)
    mkdir -p "$d" && unzip -qo "$a" -d "$d"
    [ -f "$d/classes.jar" ] && unpack "$d/classes.jar" "$t/test-classes"
  done
  true
  printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=com.telvefen.qy\n' \
    "$PWD/src/main/AndroidManifest.xml" "$t/resources.ap_" > "$t/test-classes/com/android/tools/test_config.properties"
  exit 0
fi
mkdir -p "$t/classes" "$t/generated-sources/r"
res=(-S src/main/res)
pkgs=()
for a in "$t"/aar/*.aar; do
  d=$t/aar-x/$(basename "$a" .aar)
  mkdir -p "$d" && unzip -qo "$a" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$j" ] && unpack "$j" "$t/classes"
  done
  [ -d "$d/res" ] && res+=(-S "$d/res")
  if [ -s "$d/R.txt" ]; then
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
  fi
done
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" "${assets[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$extra" \
  -J "$t/generated-sources/r" -F "$t/resources.ap_"
