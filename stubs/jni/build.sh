#!/usr/bin/env bash
# Builds each C stand-in here into OUT/lib<name>.so against the JDK at JAVA_HOME.
# Usage: build.sh JAVA_HOME OUT
set -e
here=$(cd "$(dirname "$0")" && pwd)
mkdir -p "$2"
for c in "$here"/*.c; do
  gcc -shared -fPIC -O2 -I"$1/include" -I"$1/include/linux" "$c" -lm -o "$2/lib$(basename "$c" .c).so"
done
