#!/bin/sh
# Run by Maven in generate-sources: unpacks the AARs that copy-dependencies put in target/aar, puts their
# classes on the class path (target/classes), makes R.java with Debian's aapt and compiles it, and tells
# Robolectric where the resources are.
set -e
T=target
mkdir -p $T/classes $T/gen $T/test-classes/com/android/tools
RES=
PKGS=com.aldenor.orpheodroidui
for aar in $T/aar/*.aar; do
    d=${aar%.aar}
    rm -rf "$d"
    unzip -q "$aar" -d "$d"
    for jar in "$d"/classes.jar "$d"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d $T/classes -x 'META-INF/*' 2>/dev/null || true
    done
    # The libraries whose code names its own R get an R of their package.
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
    if [ -f "$d/classes.jar" ] && unzip -p "$d/classes.jar" '*.class' 2>/dev/null | grep -aq "$(echo "$pkg" | tr . /)/R\\$"; then
        PKGS="$PKGS:$pkg"
    fi
    # The old support library's resources clash with androidx's: its R is made from those.
    case $(basename "$aar") in support-compat-*|customview-28*|recyclerview-v7-*|exifinterface-28*) continue ;; esac
    if [ -d "$d/res" ]; then
        find "$d/res" -path '*/values*/*.xml' -exec sed -i -e 's#<id name="\([^"]*\)"/>#<item type="id" name="\1"/>#g' \
            -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g' {} +
        find "$d/res" -path '*/layout*/*.xml' -exec sed -i 's#"@id/#"@+id/#g' {} +
        RES="$RES -S $d/res"
    fi
done
rm -rf $T/gen/*
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -A src/main/assets -S src/main/res $RES \
    -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$PKGS" -J $T/gen -F $T/resources.ap_
javac -nowarn -d $T/classes $(find $T/gen -name R.java)
cat > $T/test-classes/com/android/tools/test_config.properties <<EOF
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.peldavik.fontainebleau
EOF
