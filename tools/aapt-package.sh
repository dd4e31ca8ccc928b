#!/usr/bin/env bash
# Compile Android resources with Debian's aapt (package "aapt"; framework from "android-framework-res").
#  - writes R.java (constant ids) for the app package and for every unpacked AAR's package
#  - writes a resource apk (binary manifest + resources.arsc + compiled res + assets) for Robolectric
# usage: aapt-package.sh MANIFEST RES_DIR ASSETS_DIR AAR_ROOT R_OUT_DIR APK_OUT [FRAMEWORK_RES_APK]
set -euo pipefail
manifest=$1 res=$2 assets=$3 aars=$4 rout=$5 apk=$6
framework=${7:-/usr/share/android-framework-res/framework-res.apk}
AAPT=${AAPT:-aapt}

command -v "$AAPT" >/dev/null || { echo "aapt not found: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$framework" ] || { echo "$framework missing: apt-get install -y android-framework-res" >&2; exit 1; }

args=(package -f -m --auto-add-overlay -M "$manifest" -I "$framework" -J "$rout" -F "$apk")
[ -d "$res" ] && args+=(-S "$res")          # app res first: leftmost -S wins
[ -d "$assets" ] && args+=(-A "$assets")

extra=()
if [ -d "$aars" ]; then
  while IFS= read -r -d '' m; do
    d=$(dirname "$m")
    pkg=$(tr '\n' ' ' < "$m" | sed -n 's/.*<manifest[^>]*package="\([^"]*\)".*/\1/p')
    # the AAR's own resources (only some AARs ship any)
    if [ -d "$d/res" ] && [ -n "$(find "$d/res" -type f -print -quit)" ]; then
      args+=(-S "$d/res")
    fi
    # an R class for every library that has symbols (R.txt non-empty), as the Android Gradle plugin does
    if [ -n "$pkg" ] && [ -s "$d/R.txt" ]; then
      extra+=("$pkg")
    fi
  done < <(find "$aars" -name AndroidManifest.xml -print0 | sort -z)
fi
if [ ${#extra[@]} -gt 0 ]; then
  args+=(--extra-packages "$(IFS=:; echo "${extra[*]}")")
fi

mkdir -p "$rout" "$(dirname "$apk")"
echo "$AAPT ${args[*]}"
"$AAPT" "${args[@]}"
# the program keeps its own Manifest (permission names) in its sources: drop aapt's copy of it
pkg=$(tr '\n' ' ' < "$manifest" | sed -n 's/.*<manifest[^>]*package="\([^"]*\)".*/\1/p')
rm -f "$rout/${pkg//.//}/Manifest.java"
