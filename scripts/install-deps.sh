#!/bin/sh
# Installs what the build and tests need beyond Java and Maven: Debian's aapt (Android 10 / API 29) and the
# matching framework-res.apk that the Maven build compiles resources against, and tesseract (with English and
# Simplified Chinese data) that the stand-in OCR service in stubs/ hands on to. Idempotent; needs root or sudo.
set -eu
FRAMEWORK_RES=/usr/share/android-framework-res/framework-res.apk

if command -v aapt >/dev/null 2>&1 && [ -f "$FRAMEWORK_RES" ] && command -v tesseract >/dev/null 2>&1 \
        && tesseract --list-langs 2>/dev/null | grep -q chi_sim; then
    echo "aapt, framework-res.apk and tesseract already installed"
    exit 0
fi

SUDO=
if [ "$(id -u)" -ne 0 ]; then
    SUDO=sudo
fi
export DEBIAN_FRONTEND=noninteractive
$SUDO apt-get update
$SUDO apt-get install -y --no-install-recommends aapt android-framework-res \
    tesseract-ocr tesseract-ocr-eng tesseract-ocr-chi-sim
