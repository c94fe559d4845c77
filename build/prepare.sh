#!/usr/bin/env bash
# Runs in Maven's generate-sources phase: unpacks the AARs that Maven resolved into target/aars,
# makes R for com.eques.plug (and the extra packages) with Debian's aapt, and copies the files
# that build/build-list.txt names into target/build-src, the one source folder both compilers read.
set -euo pipefail
top=$(cd "$(dirname "$0")/.." && pwd)
t="$top/target"
mkdir -p "$t/classes" "$t/aar" "$t/generated-sources/r"

res_args=()
pkgs=()
for aar in "$t"/aars/*.aar; do
  name=$(basename "$aar" .aar)
  d="$t/aar/$name"
  if [ ! -f "$t/classes/.unpacked-$name" ]; then
    rm -rf "$d"; mkdir -p "$d"
    (cd "$d" && unzip -q -o "$aar")
    if [ -f "$d/classes.jar" ]; then (cd "$t/classes" && unzip -q -o "$d/classes.jar"); fi
    for j in "$d"/libs/*.jar; do if [ -f "$j" ]; then (cd "$t/classes" && unzip -q -o "$j"); fi; done
    rm -rf "$t/classes/META-INF"
    touch "$t/classes/.unpacked-$name"
  fi
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res_args+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
pkgs+=(com.v2.clsdk com.brilavel.smartplugcronus)
extra=$(IFS=:; echo "${pkgs[*]}")

aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$top/src/main/AndroidManifest.xml" -S "$top/src/main/res" "${res_args[@]}" \
  -A "$top/src/main/assets" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$t/generated-sources/r" --extra-packages "$extra" -F "$t/resources.ap_"

rm -rf "$t/build-src"; mkdir -p "$t/build-src"
{ grep -v '^\s*\(#\|$\)' "$top/build/build-list.txt" || true; } | while read -r f; do
  rel=${f#src/main/java/}
  mkdir -p "$t/build-src/$(dirname "$rel")"
  cp "$top/$f" "$t/build-src/$rel"
done

# the stand-in for the native encryption library (stubs/native), built for this machine
jh=${JAVA_HOME:-$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")}
mkdir -p "$t/native"
for c in "$top"/stubs/native/*.c; do
  [ -f "$c" ] || continue
  gcc -shared -fPIC -O2 -I"$jh/include" -I"$jh/include/linux" -o "$t/native/lib$(basename "$c" .c).so" "$c"
done
