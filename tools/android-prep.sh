#!/usr/bin/env bash
# Does the Android build steps Maven has no plugin for here (see README):
#  - unpacks every AAR's classes into target/classes (test-only AARs into target/test-classes);
#  - runs Debian's aapt over the app's res and every AAR's res: R.java with final ids, R.txt and the
#    resource APK that Robolectric loads;
#  - writes an R.java per library package with the app's ids, and Robolectric's test_config.properties.
# Called by the pom in generate-sources with the target SDK as $1; skips itself when nothing changed.
set -euo pipefail
cd "$(dirname "$0")/.."
target_sdk="${1:-34}"
pkg=com.pelnotra.mp3.songs.audio.equalizer
T=target
A=$T/android
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$A" "$T/classes" "$T/test-classes" "$T/generated-sources/r"

runtime=$(tr ':' '\n' < "$A/aars-runtime.txt" | sed '/^$/d')
alltest=$(tr ':' '\n' < "$A/aars-test.txt" | sed '/^$/d')
testonly=$(comm -13 <(echo "$runtime" | sort) <(echo "$alltest" | sort))

inputs=(src/main/res src/main/AndroidManifest.xml)
[ -d src/main/assets ] && inputs+=(src/main/assets)
stamp=$( { echo "$alltest"; cat "$0"; find "${inputs[@]}" -type f | sort | xargs cat; } | md5sum | cut -d' ' -f1)
if [ -f "$A/stamp" ] && [ "$(cat "$A/stamp")" = "$stamp" ] && [ -f "$T/generated-sources/r/${pkg//.//}/R.java" ]; then
  echo "android-prep: up to date"
  exit 0
fi
rm -rf "$A/aar" "$A/ids" "$T/generated-sources/r"
mkdir -p "$A/aar" "$A/ids/values" "$T/generated-sources/r"

unpack() { # $1 = aar, $2 = classes dir; prints the unpacked folder
  local aar=$1 out name
  name=$(basename "$aar" .aar)
  out=$A/aar/$name
  mkdir -p "$out"
  unzip -q -o "$aar" -d "$out"
  for jar in "$out/classes.jar" "$out"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -d "$2" -x "META-INF/*" 2>/dev/null || true
  done
  if [ -d "$out/res/values" ]; then
    # aapt v1 reads neither <id name="x"/> nor a format= on an android: attr.
    sed -i -E 's#<id name="([^"]*)"[^/]*/>#<item type="id" name="\1"/>#g; s#(<attr name="android:[^"]*")[^>]*format="[^"]*"#\1#g; s#<attr format="[^"]*" (name="android:[^"]*")#<attr \1#g' "$out"/res/values*/*.xml
  fi
  echo "$out"
}

res_args=(-S src/main/res)
libs=()
for aar in $runtime; do
  out=$(unpack "$aar" "$T/classes")
  libs+=("$out")
  [ -d "$out/res" ] && res_args+=(-S "$out/res")
done
for aar in $testonly; do
  unpack "$aar" "$T/test-classes" > /dev/null
done

# aapt v1 rejects a forward @id/ reference, so every @+id/ is declared up front at the lowest priority.
{
  echo '<?xml version="1.0" encoding="utf-8"?><resources>'
  grep -rhoE '@\+id/[A-Za-z0-9_.]+' src/main/res "$A/aar"/*/res 2>/dev/null | sed 's#@+id/##' | sort -u \
    | sed 's#.*#<item type="id" name="&"/>#'
  echo '</resources>'
} > "$A/ids/values/ids.xml"
res_args+=(-S "$A/ids")

assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -I "$framework" "${res_args[@]}" "${assets[@]}" \
  --custom-package "$pkg" --min-sdk-version 21 --target-sdk-version "$target_sdk" \
  -J "$T/generated-sources/r" --output-text-symbols "$A" -F "$A/resources.ap_"

# Library code reads its own R at run time: one R per library package, holding the app's values.
for out in "${libs[@]}"; do
  [ -s "$out/R.txt" ] || continue
  lib_pkg=$(grep -o 'package="[^"]*"' "$out/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  [ -n "$lib_pkg" ] && [ "$lib_pkg" != "$pkg" ] || continue
  dir=$T/generated-sources/r/${lib_pkg//.//}
  [ -f "$dir/R.java" ] && continue
  mkdir -p "$dir"
  awk -v pkg="$lib_pkg" '
    NR == FNR { key = $2 " " $3; $1 = $2 = $3 = ""; val[key] = substr($0, 4); next }
    { key = $2 " " $3; if (key in val) { type[$2] = 1; line[$2] = line[$2] "    public static final " $1 " " $3 " = " val[key] ";\n" } }
    END {
      print "package " pkg ";\n\npublic final class R {"
      for (t in type) print "  public static final class " t " {\n" line[t] "  }"
      print "}"
    }' "$A/R.txt" "$out/R.txt" > "$dir/R.java"
done

mkdir -p "$A/test-config/com/android/tools"
cat > "$A/test-config/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$(pwd)/src/main/AndroidManifest.xml
android_resource_apk=$(pwd)/$A/resources.ap_
android_custom_package=$pkg
EOF
echo "$stamp" > "$A/stamp"
echo "android-prep: R and resources made"
