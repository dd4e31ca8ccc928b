#!/usr/bin/env bash
# Unpack every *.aar in the given directories into a directory of the same name beside it
# (foo-1.0.aar -> foo-1.0/{classes.jar,res/,R.txt,AndroidManifest.xml,...}).
# maven-dependency-plugin cannot unpack an .aar itself ("No such archiver: 'aar'"), so it only copies them.
set -euo pipefail
for dir in "$@"; do
  [ -d "$dir" ] || continue
  for aar in "$dir"/*.aar; do
    [ -e "$aar" ] || continue
    out=${aar%.aar}
    rm -rf "$out"
    mkdir -p "$out"
    if command -v unzip >/dev/null 2>&1; then
      unzip -q -o "$aar" -d "$out"
    else
      (cd "$out" && "${JAVA_HOME:+$JAVA_HOME/bin/}jar" xf "$aar")
    fi
  done
done
