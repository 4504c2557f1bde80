#!/bin/bash
# Run by Maven (antrun, generate-sources) after copy-dependencies has put every AAR in target/aars.
# Maven puts no AAR on a class path: their classes.jar and libs/*.jar are unpacked into
# target/classes (the test AARs into target/test-classes). aapt then makes R for the app and each
# library package from src/main/res and the AARs' res, and the resource package Robolectric loads.
set -e
cd "$(dirname "$0")/.."
t=target
mkdir -p $t/classes $t/test-classes/com/android/tools $t/generated-sources/r $t/aar
res=(); pkgs=()
for aar in $t/aars/*.aar; do
    n=$(basename "$aar" .aar); d=$t/aar/$n
    case $n in androidx.test*) out=$t/test-classes;; *) out=$t/classes;; esac
    if [ ! -d "$d" ]; then
        mkdir -p "$d"; unzip -qo "$aar" -d "$d"
        for j in "$d"/classes.jar "$d"/libs/*.jar; do
            if [ -f "$j" ]; then unzip -qo "$j" -d $out -x 'META-INF/*'; fi
        done
    fi
    case $n in androidx.test*) continue;; esac
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d"/AndroidManifest.xml | head -1)")
    # androidx.core's res repeats support-compat's and would break aapt: its package alone is kept.
    if [ -d "$d"/res ] && [ "${n%%-[0-9]*}" != androidx.core.core ]; then res+=(-S "$d"/res); fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
    -J $t/generated-sources/r -F $t/resources.ap_
cat > $t/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$t/resources.ap_
android_custom_package=com.AldeVio
PROPS
