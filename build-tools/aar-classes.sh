#!/usr/bin/env bash
# Unpacks every *.aar under $1 next to itself; with $2, also copies the classes (classes.jar and
# libs/*.jar) of each into the directory $2. Maven puts no AAR on a class path, so the build does this.
set -eu
src=$1
dest=${2:-}
unz() { # zip, dir: exit 11 ("nothing to extract") is fine
  if command -v unzip >/dev/null; then
    unzip -qo "$1" -d "$2" || [ $? -eq 11 ]
  else
    (mkdir -p "$2" && cd "$2" && jar xf "$1")
  fi
}
find "$src" -name '*.aar' | while read -r aar; do
  dir=${aar%.aar}
  if [ ! -e "$dir/.unpacked" ] || [ "$aar" -nt "$dir/.unpacked" ]; then
    rm -rf "$dir"; mkdir -p "$dir"; unz "$aar" "$dir"; touch "$dir/.unpacked"
  fi
  if [ -n "$dest" ]; then
    mkdir -p "$dest"
    for j in "$dir"/classes.jar "$dir"/libs/*.jar; do
      if [ -f "$j" ]; then unz "$j" "$dest"; fi
    done
  fi
done
if [ -n "$dest" ] && [ -d "$dest/META-INF" ]; then
  rm -f "$dest/META-INF/MANIFEST.MF" "$dest"/META-INF/*.SF "$dest"/META-INF/*.RSA "$dest"/META-INF/*.DSA
fi
exit 0
