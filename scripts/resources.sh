#!/usr/bin/env bash
# Unzips the copied AARs and runs aapt over the app's and the AARs' resources:
# R.java for com.cylatro, every module package the code imports and every AAR package,
# plus target/resources.ap_ and the test_config.properties Robolectric reads.
set -euo pipefail
target=$1; framework=$2
base=$(cd "$(dirname "$0")/.." && pwd)
mkdir -p "$target/aar" "$target/generated-sources/r" "$target/test-config/com/android/tools"
res=(); pkgs=(com.ralrofen.sociality.{lib,main,activity,browse,connection,letsmeet,message,myprofile,payment,setting,usercenter,userprofile})
for f in "$target"/aar-files/*.aar; do
  d="$target/aar/$(basename "$f" .aar)"
  if [ ! -d "$d" ] || [ "$f" -nt "$d" ]; then rm -rf "$d"; mkdir -p "$d"; unzip -qo "$f" -d "$d"; fi
  case "$f" in *androidx.test.monitor*) continue;; esac
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then res+=(-S "$d/res"); fi
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res[@]}" \
  -A "$base/src/main/assets" -I "$framework" -J "$target/generated-sources/r" -F "$target/resources.ap_" --extra-packages "$extra"
# The tree holds com.cylatro.Manifest (the permission names) itself.
rm -f "$target/generated-sources/r/com/cylatro/Manifest.java"
cat > "$target/test-config/com/android/tools/test_config.properties" <<P
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.cylatro
P
