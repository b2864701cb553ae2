#!/usr/bin/env bash
# Build step run by Maven (generate-sources): puts the AARs' classes on the class path, makes R with
# aapt, writes Robolectric's test config and builds the native stand-ins under stubs/ with gcc.
set -euo pipefail
base="$1"; target="$base/target"
pkg=com.solsatra.android.ANMP.GloftDLCN.vivo
framework=/usr/share/android-framework-res/framework-res.apk
rm -rf "$target/aar-x" "$target/generated-sources/r"
mkdir -p "$target/aar-x" "$target/classes" "$target/generated-sources/r" "$target/native"

resargs=(); extra=()
for aar in "$target"/aar/*.aar; do
  [ -e "$aar" ] || continue
  name=$(basename "$aar" .aar); dir="$target/aar-x/$name"
  mkdir -p "$dir"; unzip -q -o "$aar" -d "$dir"
  [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$target/classes"
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    # aapt rejects <id name="x"/>: rewrite it to <item type="id" name="x"/>
    { grep -rlZ "<id name=" "$dir/res" || true; } | xargs -0 -r sed -i -E 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g'
    resargs+=(-S "$dir/res")
    extra+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
  fi
done
extras=$(IFS=:; echo "${extra[*]}")
# the tests' data files are the assets of the resource package Robolectric reads
assets=(); [ -d "$base/src/test/assets" ] && assets=(-A "$base/src/test/assets")

aapt package -f -m --auto-add-overlay -J "$target/generated-sources/r" \
  -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${resargs[@]}" \
  ${extras:+--extra-packages "$extras"} --custom-package "$pkg" \
  "${assets[@]}" -I "$framework" -F "$target/app.ap_"

mkdir -p "$target/classes/com/android/tools"
cat > "$target/classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/app.ap_
android_custom_package=$pkg
PROPS

jhome="${JAVA_HOME:-$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")}"
# each folder under stubs/native is one library: stubs/native/DML -> libDML.so
for dir in "$base"/stubs/native/*/; do
  gcc -shared -fPIC -O1 -I"$jhome/include" -I"$jhome/include/linux" -o "$target/native/lib$(basename "$dir").so" "$dir"*.c -lpthread
done
