#!/usr/bin/env bash
# Run by Maven (generate-sources): unpacks the classes of the AARs that Maven copied to target/aar
# (the Support Library into target/classes, androidx.test for Robolectric into target/test-classes)
# and builds R and target/resources.ap_ with Debian's aapt.
set -euo pipefail
t=target
mkdir -p "$t/classes" "$t/test-classes" "$t/generated-sources/r"
for aar in "$t"/aar/*.aar; do
  dir="${aar%.aar}"
  rm -rf "$dir" && unzip -qo "$aar" -d "$dir"
  case "$(basename "$dir")" in androidx.*) out="$t/test-classes" ;; *) out="$t/classes" ;; esac
  [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$out"
done
recyclerview=$(ls -d "$t"/aar/com.android.support.recyclerview-v7-*/)
aapt package -f -m --auto-add-overlay --extra-packages android.support.v7.recyclerview \
  -M src/main/AndroidManifest.xml -S src/main/res -S "${recyclerview}res" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$t/generated-sources/r" -F "$t/resources.ap_"
