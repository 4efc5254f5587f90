#!/usr/bin/env bash
# Runs aapt over the app's res/ and every unpacked AAR's res/: R.java for the manifest package and
# every other R package the code imports, and the compiled resources Robolectric reads.
# Usage: aapt-res.sh <project root> <unpacked aar dir> <java out> <aapt out>
set -eu
root=$1 aars=$2 gen=$3 out=$4
mkdir -p "$gen" "$out"
args=() pkgs=()
for d in $(find "$aars" -mindepth 1 -type d -name res | sort); do
  lib=$(dirname "$d")
  [ -n "$(ls -A "$d")" ] && args+=(-S "$d")
  if [ -s "$lib/R.txt" ] && [ -f "$lib/AndroidManifest.xml" ]; then
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$lib/AndroidManifest.xml" | head -1)")
  fi
done
while read -r p; do [ -n "$p" ] && pkgs+=("$p"); done < "$root/src/main/r-packages.txt"
extra=$(IFS=:; echo "${pkgs[*]}")
assets=()
[ -d "$root/src/main/assets" ] && assets=(-A "$root/src/main/assets")
aapt package -f -m --auto-add-overlay \
  -M "$root/src/main/AndroidManifest.xml" -I /usr/share/android-framework-res/framework-res.apk \
  -S "$root/src/main/res" "${args[@]}" "${assets[@]}" \
  --extra-packages "$extra" \
  -J "$gen" --output-text-symbols "$out" -F "$out/resources.ap_"
cp "$root/src/main/AndroidManifest.xml" "$out/AndroidManifest.xml"
