#!/usr/bin/env bash
# Unpacks the support AARs and runs Debian's aapt: R classes (app, libraries that the code names, AAR packages)
# and the resources APK that Robolectric loads. Called by Maven in generate-sources: build-res.sh <target dir>.
set -euo pipefail
T="$1"; B="$(cd "$(dirname "$0")" && pwd)"
mkdir -p "$T/generated-sources/r" "$T/aar-res" "$T/classes" "$T/test-aar-classes"
res_args=(-S "$B/src/main/res")
pkgs=(com.android.volley top.zibin.luban cn.smssdk com.quatadex.android com.zenlavex.vihomelib)
for aar in "$T"/aars/*.aar; do
  [ -e "$aar" ] || continue
  name=$(basename "$aar" .aar); d="$T/aar-res/$name"
  if [ ! -f "$d/.done" ]; then
    rm -rf "$d"; mkdir -p "$d"; unzip -q -o "$aar" -d "$d"
    if [ -f "$d/classes.jar" ]; then
      case "$name" in
        androidx.test*) (cd "$T/test-aar-classes" && unzip -q -o "$d/classes.jar");;
        *) (cd "$T/classes" && unzip -q -o "$d/classes.jar" -x 'META-INF/*' || [ $? = 11 ]);;
      esac
    fi
    touch "$d/.done"
  fi
  case "$name" in androidx.test*) continue;; esac
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res_args+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -J "$T/generated-sources/r" -M "$B/src/main/AndroidManifest.xml" \
  "${res_args[@]}" $( [ -d "$B/src/main/assets" ] && echo -A "$B/src/main/assets" ) \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$extra" -F "$T/resources.ap_"
