#!/usr/bin/env bash
# Compiles the Kotlin files of target/build-src and stubs/ (the Java files beside them as references) into target/classes,
# with the served kotlin-android-extensions plugin for kotlinx.android.synthetic. Its first argument is the compile class path.
set -euo pipefail
top=$(cd "$(dirname "$0")/.." && pwd)
t="$top/target"
rm -rf "$t/kotlin-classes"
if [ -z "$(find "$t/build-src" "$top/stubs" -name '*.kt' 2>/dev/null | head -1)" ]; then exit 0; fi
java -cp "$t/kotlinc/*" org.jetbrains.kotlin.cli.jvm.K2JVMCompiler -no-stdlib -no-reflect -nowarn -jvm-target 1.8 \
  -Xskip-metadata-version-check -Xnullability-annotations=@android.annotation:ignore \
  -Xplugin="$t/plugins/kotlin-android-extensions.jar" \
  -P plugin:org.jetbrains.kotlin.android:package=com.eques.plug \
  -P "plugin:org.jetbrains.kotlin.android:variant=main;$top/src/main/res" \
  -cp "$1" -d "$t/kotlin-classes" "$t/build-src" "$top/stubs" "$t/generated-sources/r"
cp -r "$t/kotlin-classes/." "$t/classes/"
