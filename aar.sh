#!/usr/bin/env bash
# Unpacks the support library AARs that maven-dependency-plugin copied to target/aar, then makes
# R (for the app and each library package) and target/resources.ap_ with Debian's aapt.
set -euo pipefail
t=target
rm -rf $t/aar-x && mkdir -p $t/aar-x $t/classes $t/test-classes $t/generated-sources/r
res=() pkgs=()
for scope in compile test; do
    [ "$scope" = compile ] && out=$t/classes || out=$t/test-classes
    for aar in $t/aar/$scope/*.aar; do
        [ -e "$aar" ] || continue
        x=$t/aar-x/$(basename "$aar" .aar)
        unzip -qo "$aar" -d "$x"
        for jar in "$x"/classes.jar "$x"/libs/*.jar; do
            [ -e "$jar" ] && unzip -qo "$jar" -d "$out"
        done
        if [ "$scope" = compile ]; then
            [ -n "$(ls -A "$x/res" 2>/dev/null)" ] && res+=(-S "$x/res")
            [ -s "$x/R.txt" ] && pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$x/AndroidManifest.xml" | head -1)")
        fi
    done
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
    -J $t/generated-sources/r -F $t/resources.ap_ \
    --extra-packages "$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd:)"
