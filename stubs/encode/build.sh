#!/bin/sh
# Builds the stand-in of the native library "encode" into $1/libencode.so.
set -e
jdk=$(dirname "$(dirname "$(readlink -f "$(which javac)")")")
mkdir -p "$1"
gcc -shared -fPIC -O2 -I"$jdk/include" -I"$jdk/include/linux" -o "$1/libencode.so" "$(dirname "$0")/encode.c"
