#!/usr/bin/env bash
# Android build steps Maven has no plugin for here (see README): explodes the classes of every AAR
# dependency onto the class path and packages the app's and the AARs' resources with Debian's aapt
# into one resource APK (target/resources.ap_) with the R classes of the library packages.
# Usage: android-resources.sh TARGET_DIR   (reads TARGET/aars-main.txt and TARGET/aars-all.txt)
set -euo pipefail
T=$1
BASE=$(cd "$(dirname "$0")/.." && pwd)
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
# packages whose R.java is in src/main/java
OWN_R="com/ixmebex/main androidx/recyclerview androidx/test/core androidx/test/ext/junit androidx/test/ext/junit/ktx"
mkdir -p "$T/aar" "$T/aar-res" "$T/classes" "$T/test-classes" "$T/generated-sources/r"
main_aars=$(tr ':' '\n' < "$T/aars-main.txt")
all_aars=$(tr ':' '\n' < "$T/aars-all.txt")
res_args=(-S "$BASE/src/main/res")
packages=()
for aar in $all_aars; do
  name=$(basename "$aar" .aar)
  dir=$T/aar/$name
  if [ ! -f "$dir/.done" ]; then
    rm -rf "$dir"; mkdir -p "$dir"; unzip -q -o "$aar" -d "$dir"
    out=$T/test-classes
    if grep -qxF "$aar" <<<"$main_aars"; then out=$T/classes; fi
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
      [ -f "$jar" ] && unzip -q -o "$jar" -x 'module-info.class' 'META-INF/versions/*' -d "$out"
    done
    touch "$dir/.done"
  fi
  package=$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  # Amplify core's res/ is its developer menu, a navigation graph this aapt can't read
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] && [ "$package" != com.amplifyframework.core ]; then
    res=$T/aar-res/$name
    if [ ! -d "$res" ]; then
      cp -r "$dir/res" "$res"
      # this aapt knows neither <id name=".."/> in values nor the API-31 attribute lStar
      find "$res" -path '*/values*' -name '*.xml' -exec sed -i -E \
        -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
        -e '/<attr name="android:lStar"\/>/d' {} +
    fi
    res_args+=(-S "$res")
    packages+=("$package")
  elif [ -n "$package" ]; then
    packages+=("$package")
  fi
done
extra=$(printf "%s\n" "${packages[@]}" | grep . | sort -u | grep -vx com.ixmebex.main | paste -sd: -)
# aapt and the library R classes are redone only when the resources or the libraries change
stamp=$( (cat "$T/aars-all.txt"; find "$BASE/src/main/res" "$BASE/src/main/AndroidManifest.xml" -type f -printf '%p %s %T@\n' | sort) | md5sum)
if [ -f "$T/resources.ap_" ] && [ "$(cat "$T/resources.stamp" 2>/dev/null)" = "$stamp" ]; then exit 0; fi
rm -rf "$T/generated-sources/r"; mkdir -p "$T/generated-sources/r"
aapt package -f -M "$BASE/src/main/AndroidManifest.xml" "${res_args[@]}" -I "$FRAMEWORK" \
  --auto-add-overlay --non-constant-id -m --extra-packages "$extra" \
  -J "$T/generated-sources/r" -F "$T/resources.ap_"
for p in $OWN_R; do rm -f "$T/generated-sources/r/$p/R.java"; done
# the library packages' R classes go straight to the class path (the app's own R.java is compiled with the sources)
find "$T/generated-sources/r" -name R.java > "$T/r-sources.txt"
javac -J-Xmx3g -nowarn -encoding UTF-8 -d "$T/classes" @"$T/r-sources.txt"
echo "$stamp" > "$T/resources.stamp"
