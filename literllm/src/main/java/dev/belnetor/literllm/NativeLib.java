/*
 * Loads the liter_llm_ffi native library once, during class initialization, and binds its exported
 * C functions to static MethodHandle fields that the rest of the package calls. The static block
 * works out a platform folder name from os.name and os.arch and copies every file under
 * /natives/<folder> from this class's JAR or classes directory into a temporary directory. It then
 * loads the library from that copy, and falls back to System.loadLibrary on java.library.path when
 * the resource is absent or extraction fails. Last, it builds the SymbolLookup LIB. The static
 * block is written above the handle fields, so LIB is set before any of them resolves a symbol.
 * Extraction state is kept in static fields under one lock, and a repeated request with the same
 * code location and folder reuses the earlier copy.
 */
package dev.belnetor.literllm;

import java.io.File;
import java.lang.foreign.Arena;
import java.lang.foreign.FunctionDescriptor;
import java.lang.foreign.Linker;
import java.lang.foreign.SymbolLookup;
import java.lang.foreign.ValueLayout;
import java.lang.invoke.MethodHandle;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * Low-level Panama FFI foundation — internal use only.
 *
 * <p>Loads the native shared library and exposes {@link MethodHandle} constants
 * for its exported C functions.</p>
 */
final class NativeLib {

    /**
     * One native linker serves both the default-lookup fallbacks and every downcallHandle below.
     * Each handle is built eagerly while the class initializes, so a missing required symbol stops
     * NativeLib from loading at all.
     */
    private static final Linker LINKER = Linker.nativeLinker();
    /**
     * Assigned exactly once, in the static block. The static block sits above every handle field,
     * and Java runs static initializers in textual order, so each handle's LIB.find call sees the
     * lookup that was already chosen there. Moving a handle above the block would make it read
     * null.
     */
    private static SymbolLookup LIB;

    /**
     * Absolute resource root. The leading slash makes Class.getResource resolve from the classpath
     * root rather than from this class's package folder.
     */
    private static final String NATIVES_RESOURCE_ROOT = "/natives";
    /**
     * Guards the cached key and directory pair, so that checking and storing them happen as one
     * step for any thread that gets here.
     */
    private static final Object NATIVE_EXTRACT_LOCK = new Object();
    /**
     * Identifies the extraction that cachedExtractDir belongs to: the absolute code-source path,
     * then "::", then the natives folder. These null initializers appear above the static block,
     * so they run before the block can fill the cache. If they were placed below it, they would
     * wipe the cache after the extraction.
     */
    private static String cachedExtractKey = null;
    /**
     * Temporary directory from the last successful extraction. It is set only together with
     * cachedExtractKey, and only after at least one file was copied.
     */
    private static Path cachedExtractDir = null;

    static {
        // Stays null when the library came from System.loadLibrary and no matching file was found
        // on java.library.path. In that case LIB falls back to the loader lookup below.
        Path loadedLibraryPath = null;
        // Lowercasing with Locale.ROOT keeps the "win" and "mac" checks independent of the default
        // locale. For example, a Turkish locale would turn "WINDOWS" into a string with a dotless
        // i that no longer contains "win". The empty default keeps contains() from seeing null
        // when the property is unset.
        String osName = System.getProperty("os.name", "").toLowerCase(java.util.Locale.ROOT);
        String osArch = System.getProperty("os.arch", "").toLowerCase(java.util.Locale.ROOT);

        // File base name and extension are chosen per platform, so the resource path, the
        // extracted file and the java.library.path scan all look for the same file name.
        String libName;
        String libExt;
        // The macOS test must come first, because "darwin" also contains "win" and would otherwise
        // be classified as Windows.
        if (osName.contains("mac") || osName.contains("darwin")) {
            libName = "libliter_llm_ffi";
            libExt = ".dylib";
        } else if (osName.contains("win")) {
            // Windows library files carry no "lib" prefix. The other two branches add it.
            libName = "liter_llm_ffi";
            libExt = ".dll";
        } else {
            // Every OS that is neither macOS nor Windows is treated as Linux-style, with a lib
            // prefix and a .so extension.
            libName = "libliter_llm_ffi";
            libExt = ".so";
        }

        // Example: os.name "mac os x" with os.arch "aarch64" gives "macos-arm64", and Linux with
        // "amd64" gives "linux-x86_64".
        String nativesRid = resolveNativesRid(osName, osArch);
        // For example "/natives/linux-x86_64", which is the folder both the resource check and the
        // extraction look under.
        String nativesDir = NATIVES_RESOURCE_ROOT + "/" + nativesRid;
        // Returns the absolute path of the library it loaded, or null to ask for the loadLibrary
        // fallback. Failures inside it are printed to stderr rather than thrown.
        Path extracted = tryExtractAndLoadFromResources(nativesDir, libName, libExt);

        // Once the extracted copy is loaded, the loadLibrary route is skipped completely.
        if (extracted != null) {
            loadedLibraryPath = extracted;
        } else {
            // System.loadLibrary maps the bare name to the platform file name, such as
            // libliter_llm_ffi.so or liter_llm_ffi.dll, and searches java.library.path.
            try {
                System.loadLibrary("liter_llm_ffi");
                // After successful loadLibrary, find where it was loaded from
                Path libPath = findLoadedLibraryPath(libName, libExt);
                // The scan below looks only at java.library.path entries. If none of them holds
                // the file, the path stays null and symbol lookup uses the loader lookup.
                if (libPath != null) {
                    loadedLibraryPath = libPath;
                }
            } catch (UnsatisfiedLinkError e) {
                // The message names the exact resource that was expected, for example
                // /natives/linux-x86_64/libliter_llm_ffi.so, so a missing platform bundle can be
                // told apart from a wrong library path.
                var msg = "Failed to load liter_llm_ffi native library. " +
                        "Expected resource: " + nativesDir + "/" + libName + libExt + " (RID: " + nativesRid + "). " +
                        "Ensure the library is bundled in the JAR under " +
                        "natives/{os-arch}/, or place it on the system library path (java.library.path).";
                // The original error's message is appended and it is also attached as the cause,
                // so both the text and the stack trace survive the rethrow out of the static
                // initializer.
                var out = new UnsatisfiedLinkError(msg + " Original error: " + e.getMessage());
                out.initCause(e);
                throw out;
            }
        }

        // Try to get a shared arena for library lookup
        try {
            // The shared arena is never closed here. The library opened through it therefore stays
            // mapped, and its symbols stay valid, for as long as the process runs.
            Arena arena = Arena.ofShared();
            // If we have a library path, try direct library lookup first
            if (loadedLibraryPath != null) {
                // libraryLookup opens the file by path, so symbols resolve from that exact library
                // file and not from whatever the process already exposes.
                try {
                    LIB = SymbolLookup.libraryLookup(loadedLibraryPath, arena);
                } catch (RuntimeException | Error e) {
                    // Library might not be found - fall back to the libraries this class's loader
                    // has loaded, which include the one System.load just opened
                    LIB = SymbolLookup.loaderLookup();
                }
            } else {
                // Used when the loadLibrary route could not find its file on disk: the loader
                // lookup sees the library that System.loadLibrary loaded. Each handle below also
                // tries the default lookup itself when LIB misses.
                LIB = SymbolLookup.loaderLookup();
            }
        } catch (RuntimeException | Error e) {
            // Wraps the failure so the class initialization fails with the lookup error as its
            // cause. Later uses of NativeLib then see NoClassDefFoundError.
            var error = new ExceptionInInitializerError(
                    "Failed to initialize library symbols: " + e.getMessage());
            error.initCause(e);
            throw error;
        }
    }

    /**
     * Returns the absolute path of the library it loaded, or null whenever the bundled copy cannot
     * be used. It never throws: every Exception or Error after the resource check is printed and
     * turned into null.
     */
    private static Path tryExtractAndLoadFromResources(String nativesDir, String libName, String libExt) {
        // Example: "/natives/macos-arm64" with "libliter_llm_ffi" and ".dylib" gives
        // "/natives/macos-arm64/libliter_llm_ffi.dylib".
        String resourcePath = nativesDir + "/" + libName + libExt;
        java.net.URL resource = NativeLib.class.getResource(resourcePath);
        // Only the presence of the main library file is checked. A platform folder without it goes
        // straight to the loadLibrary fallback without extracting anything.
        if (resource == null) return null;
        
        try {
            // Extract the entire natives directory
            Path tempDir = extractOrReuseNativeDirectory(nativesDir);
            // The extracted directory mirrors the resource folder, so the library sits at its top
            // level under its plain file name.
            Path libPath = tempDir.resolve(libName + libExt);
            
            // The resource check above goes through the class loader, but extraction reads only
            // this class's own code location. The two can disagree, and this check turns such a
            // mismatch into a fallback rather than a failed System.load.
            if (!Files.exists(libPath)) {
                throw new UnsatisfiedLinkError("Missing extracted native library: " + libPath);
            }
            Path absPath = libPath.toAbsolutePath();
            // System.load requires an absolute path. Loading here registers the library with the
            // JVM before the static block opens it again through libraryLookup.
            System.load(absPath.toString());
            return absPath;
        } catch (Exception | Error e) {
            // Resource loading failed — fall through to System.loadLibrary
            System.err.println("[NativeLib] Failed to extract and load native library from resources: " + e.getMessage());
        }
        // Reached only after an error was caught and printed, which signals the caller to try
        // System.loadLibrary.
        return null;
    }

    /**
     * Returns a temporary directory that holds a copy of every file under nativesDir. It extracts
     * at most once per code location and folder pair, and it throws when nothing could be copied
     * so that the caller falls back.
     */
    private static Path extractOrReuseNativeDirectory(String nativesDir) throws Exception {
        // The code source is the JAR file, or the classes directory, that NativeLib itself was
        // loaded from. Extraction reads only from there, not from other classpath entries.
        var location = NativeLib.class.getProtectionDomain().getCodeSource().getLocation();
        if (location == null) {
            throw new IllegalStateException("Missing code source location for liter_llm_ffi JAR");
        }

        // Converting the URL through a URI and Path.of works for file: locations. Other schemes
        // make this throw, and the caller turns that into the loadLibrary fallback.
        Path codePath = Path.of(location.toURI());
        // Example key: "/app/lib/literllm.jar::/natives/linux-x86_64". A different JAR or a
        // different platform folder produces a different key, so a new extraction happens.
        String key = codePath.toAbsolutePath() + "::" + nativesDir;

        // Checking the cache, extracting and storing the result all happen under one lock, so
        // concurrent callers with the same key get one directory and the files are copied once.
        synchronized (NATIVE_EXTRACT_LOCK) {
            // Both fields must match before reuse. A cached directory with a different key is
            // never returned.
            if (cachedExtractDir != null && key.equals(cachedExtractKey)) {
                return cachedExtractDir;
            }

            // A fresh, uniquely named directory is used for each extraction, so files from
            // different runs or keys never mix.
            Path tempDir = Files.createTempDirectory("liter_llm_ffi_native");
            // deleteOnExit removes paths in reverse registration order. Registering the directory
            // before its files means the files are deleted first and the emptied directory can go
            // after them.
            tempDir.toFile().deleteOnExit();

            List<Path> extracted = extractNativeDirectory(codePath, nativesDir, tempDir);
            // An empty result means the folder or its entries were not found at the code location.
            // Throwing here keeps an empty directory out of the cache and sends the caller to its
            // fallback.
            if (extracted.isEmpty()) {
                throw new IllegalStateException("No native files extracted from resources dir: " + nativesDir);
            }

            // The cache is written only after a successful copy, so a failed attempt leaves no
            // state behind and a later call extracts again.
            cachedExtractKey = key;
            cachedExtractDir = tempDir;
            return tempDir;
        }
    }

    /**
     * Copies every regular file under nativesDir into destDir, keeping subfolder structure, and
     * returns the written paths. An exploded classes directory is walked on disk. Anything else is
     * opened as a JAR.
     */
    private static List<Path> extractNativeDirectory(Path codePath, String nativesDir, Path destDir) throws Exception {
        // destDir must already exist as a directory. extractOrReuseNativeDirectory creates it just
        // before calling.
        if (!(Files.exists(destDir) && Files.isDirectory(destDir))) {
            throw new IllegalArgumentException("Destination directory does not exist: " + destDir);
        }

        // Resource paths start with "/", but JAR entry names and directory paths are relative.
        // Example: "/natives/linux-x86_64" becomes "natives/linux-x86_64/".
        String prefix = nativesDir.startsWith("/") ? nativesDir.substring(1) : nativesDir;
        // The trailing slash stops a sibling folder with a longer name, such as
        // "natives/linux-x86_64-musl/", from matching the "natives/linux-x86_64" prefix.
        if (!prefix.endsWith("/")) {
            prefix = prefix + "/";
        }

        // When running from an exploded classes directory rather than a JAR, the natives folder is
        // read straight from disk.
        if (Files.isDirectory(codePath)) {
            Path nativesPath = codePath.resolve(prefix);
            // A missing folder yields an empty list, which the caller reports as nothing
            // extracted.
            if (!(Files.exists(nativesPath) && Files.isDirectory(nativesPath))) {
                return List.of();
            }
            return copyDirectory(nativesPath, destDir);
        }

        List<Path> extracted = new ArrayList<>();
        // Any other code location is treated as a JAR. try-with-resources closes it even when a
        // copy fails part-way.
        try (var jar = new JarFile(codePath.toFile())) {
            var entries = jar.entries();
            while (entries.hasMoreElements()) {
                JarEntry entry = entries.nextElement();
                String name = entry.getName();

                // Directory entries are skipped because createDirectories below builds parent
                // folders on demand.
                if (!name.startsWith(prefix) || entry.isDirectory()) {
                    continue;
                }

                // Strips the platform prefix. For example
                // "natives/linux-x86_64/libliter_llm_ffi.so" becomes "libliter_llm_ffi.so", and a
                // nested entry keeps its subfolder, as in "sub/a.so".
                String relative = name.substring(prefix.length());
                // Entry names come from the archive and may contain ".." segments, so every target
                // is checked to stay under destDir before anything is written.
                Path out = safeResolve(destDir, relative);
                // Entries can sit in subfolders with no separate directory entry, so parents are
                // created for every file.
                Files.createDirectories(out.getParent());
                try (var in = jar.getInputStream(entry)) {
                    // REPLACE_EXISTING lets an entry that appears twice in the archive overwrite
                    // the earlier copy instead of failing the extraction.
                    Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
                }
                // Registered after the directory, so at exit each file is deleted before its
                // top-level directory.
                out.toFile().deleteOnExit();
                extracted.add(out);
            }
        }
        return extracted;
    }

    /**
     * Directory-source counterpart of the JAR loop. It applies the same skip-directories,
     * path-containment, create-parents and overwrite rules, and returns the copied paths.
     */
    private static List<Path> copyDirectory(Path srcDir, Path destDir) throws Exception {
        List<Path> copied = new ArrayList<>();
        // Files.walk holds open directory handles, so the stream is closed by try-with-resources
        // once the walk ends or a copy throws.
        try (var paths = Files.walk(srcDir)) {
            // Casting the stream's iterator method to Iterable lets a plain for loop consume the
            // stream, so checked exceptions from the copy calls propagate without lambda wrapping.
            for (Path src : (Iterable<Path>) paths::iterator) {
                if (Files.isDirectory(src)) {
                    continue;
                }
                // Relative path from the natives folder root, for example "sub/a.so" for
                // srcDir/sub/a.so.
                Path relative = srcDir.relativize(src);
                // The relative path goes through the same containment check as JAR entry names.
                Path out = safeResolve(destDir, relative.toString());
                Files.createDirectories(out.getParent());
                Files.copy(src, out, StandardCopyOption.REPLACE_EXISTING);
                out.toFile().deleteOnExit();
                copied.add(out);
            }
        }
        return copied;
    }

    /**
     * Resolves relative against destDir and returns the result only if it stays inside destDir,
     * otherwise it throws SecurityException. Both sides are made absolute and normalized first, so
     * ".." segments are resolved before comparing.
     */
    private static Path safeResolve(Path destDir, String relative) throws Exception {
        Path normalizedDest = destDir.toAbsolutePath().normalize();
        Path out = normalizedDest.resolve(relative).normalize();
        // Example: destDir /tmp/liter_llm_ffi_native1 with relative "../x.so" normalizes to
        // /tmp/x.so, which does not start with the destination, so extraction stops with an
        // exception that the loader turns into the fallback.
        if (!out.startsWith(normalizedDest)) {
            throw new SecurityException("Blocked extracting native file outside destination directory: " + relative);
        }
        return out;
    }

    /**
     * Builds the "<os>-<arch>" folder name used under /natives from already-lowercased properties.
     * Known architectures get fixed names. Any other architecture keeps its own text with
     * separators stripped.
     */
    private static String resolveNativesRid(String osName, String osArch) {
        // Same classification order as in the static block. "darwin" contains "win", so isMac must
        // win over isWindows in the branches below.
        boolean isMac = osName.contains("mac") || osName.contains("darwin");
        boolean isWindows = osName.contains("win");

        String arch;
        // 64-bit ARM is spelled "arm64" only for macOS folders. Linux and Windows use "aarch64",
        // so Linux aarch64 becomes "linux-aarch64" and macOS aarch64 becomes "macos-arm64".
        if (osArch.contains("aarch64") || osArch.contains("arm64")) {
            arch = isMac ? "arm64" : "aarch64";
        } else if (osArch.contains("x86_64") || osArch.contains("amd64")) {
            // Both JVM spellings, "amd64" and "x86_64", map to the same folder suffix.
            arch = "x86_64";
        } else {
            // Removes every character outside a-z, 0-9 and underscore. For example "ppc64le" stays
            // as it is, while "x86-32" would become "x8632".
            arch = osArch.replaceAll("[^a-z0-9_]+", "");
        }

        String os;
        if (isMac) {
            os = "macos";
        } else if (isWindows) {
            os = "windows";
        } else {
            // Every OS that is neither macOS nor Windows uses the linux folder, matching the .so
            // choice in the static block.
            os = "linux";
        }

        return os + "-" + arch;
    }

    /**
     * Returns the first java.library.path entry that holds the file, resolved to its real path, or
     * null when the property is unset or no entry holds the file. Only the file name built from
     * fullLibName and libExt is checked.
     */
    private static Path findLoadedLibraryPath(String fullLibName, String libExt) {
        // Try to find the library in system library paths
        String javaLibPath = System.getProperty("java.library.path");
        if (javaLibPath != null) {
            // Entries are tried in the property's order, split on the platform separator (":" on
            // Unix, ";" on Windows), and the first existing file wins.
            for (String path : javaLibPath.split(File.pathSeparator)) {
                Path libPath = Paths.get(path, fullLibName + libExt);
                if (Files.exists(libPath)) {
                    try {
                        // toRealPath follows symbolic links, so a link such as
                        // /usr/lib/libliter_llm_ffi.so yields the file it points to.
                        return libPath.toRealPath();
                    } catch (java.io.IOException e) {
                        // When resolving the real path fails, the existing path is still returned
                        // in absolute form rather than dropped.
                        return libPath.toAbsolutePath();
                    }
                }
            }
        }
        // A null result keeps loadedLibraryPath null, so LIB falls back to the loader lookup.
        return null;
    }

    /**
     * Like most handles here, the symbol is tried four ways and the first hit wins: the bare name
     * in LIB, the underscore-prefixed name in LIB, then both names in the linker's default lookup.
     * If all miss, the supplied ExceptionInInitializerError is thrown from this field initializer
     * and NativeLib fails to initialize. Callers pass MemorySegment, MemorySegment, long, int and
     * MemorySegment, and receive a MemorySegment.
     */
    static final MethodHandle LITERLLM_CREATE_CLIENT = LINKER.downcallHandle(
        LIB.find("literllm_create_client").or(() -> LIB.find("_literllm_create_client")).or(() -> LINKER.defaultLookup().find("literllm_create_client")).or(() -> LINKER.defaultLookup().find("_literllm_create_client")).orElseThrow(() -> new ExceptionInInitializerError("Native symbol not found: literllm_create_client (tried: literllm_create_client, _literllm_create_client). Ensure the native library was compiled with this function exported. If this is an optional feature, check that all required features are enabled.")),
        FunctionDescriptor.of(
            ValueLayout.ADDRESS,
            ValueLayout.ADDRESS,
            ValueLayout.ADDRESS,
            ValueLayout.JAVA_LONG,
            ValueLayout.JAVA_INT,
            ValueLayout.ADDRESS
        )
    );
    /**
     * Takes one address and returns one address, resolved with the same four-step lookup. Like
     * every ADDRESS return in this class, the MemorySegment the call yields has size zero, so
     * callers must reinterpret it before reading from it.
     */
    static final MethodHandle LITERLLM_CREATE_CLIENT_FROM_JSON = LINKER.downcallHandle(
        LIB.find("literllm_create_client_from_json").or(() -> LIB.find("_literllm_create_client_from_json")).or(() -> LINKER.defaultLookup().find("literllm_create_client_from_json")).or(() -> LINKER.defaultLookup().find("_literllm_create_client_from_json")).orElseThrow(() -> new ExceptionInInitializerError("Native symbol not found: literllm_create_client_from_json (tried: literllm_create_client_from_json, _literllm_create_client_from_json). Ensure the native library was compiled with this function exported. If this is an optional feature, check that all required features are enabled.")),
        FunctionDescriptor.of(
            ValueLayout.ADDRESS,
            ValueLayout.ADDRESS
        )
    );
    /**
     * Declared with the same three arguments as LITERLLM_ENCODE_DATA_URL_LEN: an address, a 64-bit
     * long and an address. This handle returns an address, whereas the LEN handle returns a long.
     */
    static final MethodHandle LITERLLM_ENCODE_DATA_URL = LINKER.downcallHandle(
        LIB.find("literllm_encode_data_url").or(() -> LIB.find("_literllm_encode_data_url")).or(() -> LINKER.defaultLookup().find("literllm_encode_data_url")).or(() -> LINKER.defaultLookup().find("_literllm_encode_data_url")).orElseThrow(() -> new ExceptionInInitializerError("Native symbol not found: literllm_encode_data_url (tried: literllm_encode_data_url, _literllm_encode_data_url). Ensure the native library was compiled with this function exported. If this is an optional feature, check that all required features are enabled.")),
        FunctionDescriptor.of(
            ValueLayout.ADDRESS,
            ValueLayout.ADDRESS,
            ValueLayout.JAVA_LONG,
            ValueLayout.ADDRESS
        )
    );
    /**
     * Same argument list as LITERLLM_ENCODE_DATA_URL but returning a long. Its orElseThrow has no
     * supplier, so a missing symbol raises NoSuchElementException, which the JVM wraps in an
     * ExceptionInInitializerError during class initialization.
     */
    static final MethodHandle LITERLLM_ENCODE_DATA_URL_LEN = LINKER.downcallHandle(
        LIB.find("literllm_encode_data_url_len").or(() -> LIB.find("_literllm_encode_data_url_len")).or(() -> LINKER.defaultLookup().find("literllm_encode_data_url_len")).or(() -> LINKER.defaultLookup().find("_literllm_encode_data_url_len")).orElseThrow(),
        FunctionDescriptor.of(ValueLayout.JAVA_LONG, ValueLayout.ADDRESS, ValueLayout.JAVA_LONG, ValueLayout.ADDRESS)
    );
    /**
     * Takes one address and returns an address. Its result name pairs it with
     * LITERLLM_DECODED_DATA_URL_TO_JSON and LITERLLM_DECODED_DATA_URL_FREE further down, but
     * nothing in this class enforces that pairing.
     */
    static final MethodHandle LITERLLM_DECODE_DATA_URL = LINKER.downcallHandle(
        LIB.find("literllm_decode_data_url").or(() -> LIB.find("_literllm_decode_data_url")).or(() -> LINKER.defaultLookup().find("literllm_decode_data_url")).or(() -> LINKER.defaultLookup().find("_literllm_decode_data_url")).orElseThrow(() -> new ExceptionInInitializerError("Native symbol not found: literllm_decode_data_url (tried: literllm_decode_data_url, _literllm_decode_data_url). Ensure the native library was compiled with this function exported. If this is an optional feature, check that all required features are enabled.")),
        FunctionDescriptor.of(
            ValueLayout.ADDRESS,
            ValueLayout.ADDRESS
        )
    );
    /**
     * Void function taking one address. Any outcome other than returning normally has to be read
     * through the error handles, because the descriptor has no return value.
     */
    static final MethodHandle LITERLLM_REGISTER_CUSTOM_PROVIDER = LINKER.downcallHandle(
        LIB.find("literllm_register_custom_provider").or(() -> LIB.find("_literllm_register_custom_provider")).or(() -> LINKER.defaultLookup().find("literllm_register_custom_provider")).or(() -> LINKER.defaultLookup().find("_literllm_register_custom_provider")).orElseThrow(() -> new ExceptionInInitializerError("Native symbol not found: literllm_register_custom_provider (tried: literllm_register_custom_provider, _literllm_register_custom_provider). Ensure the native library was compiled with this function exported. If this is an optional feature, check that all required features are enabled.")),
        FunctionDescriptor.ofVoid(ValueLayout.ADDRESS)
    );
    /**
     * Returns a 32-bit int for one address argument. It is the counterpart by name of
     * LITERLLM_REGISTER_CUSTOM_PROVIDER, yet only this one reports a result.
     */
    static final MethodHandle LITERLLM_UNREGISTER_CUSTOM_PROVIDER = LINKER.downcallHandle(
        LIB.find("literllm_unregister_custom_provider").or(() -> LIB.find("_literllm_unregister_custom_provider")).or(() -> LINKER.defaultLookup().find("literllm_unregister_custom_provider")).or(() -> LINKER.defaultLookup().find("_literllm_unregister_custom_provider")).orElseThrow(() -> new ExceptionInInitializerError("Native symbol not found: literllm_unregister_custom_provider (tried: literllm_unregister_custom_provider, _literllm_unregister_custom_provider). Ensure the native library was compiled with this function exported. If this is an optional feature, check that all required features are enabled.")),
        FunctionDescriptor.of(ValueLayout.JAVA_INT, ValueLayout.ADDRESS)
    );
    /**
     * Takes one address and returns an address. LITERLLM_PROVIDER_CAPABILITIES_TO_JSON and
     * LITERLLM_PROVIDER_CAPABILITIES_FREE below are declared with one address argument each,
     * matching a single returned address.
     */
    static final MethodHandle LITERLLM_CAPABILITIES = LINKER.downcallHandle(
        LIB.find("literllm_capabilities").or(() -> LIB.find("_literllm_capabilities")).or(() -> LINKER.defaultLookup().find("literllm_capabilities")).or(() -> LINKER.defaultLookup().find("_literllm_capabilities")).orElseThrow(() -> new ExceptionInInitializerError("Native symbol not found: literllm_capabilities (tried: literllm_capabilities, _literllm_capabilities). Ensure the native library was compiled with this function exported. If this is an optional feature, check that all required features are enabled.")),
        FunctionDescriptor.of(ValueLayout.ADDRESS, ValueLayout.ADDRESS)
    );
    /**
     * Takes no arguments and returns an address. Like every required handle, it is resolved
     * eagerly, so the class will not load without this symbol.
     */
    static final MethodHandle LITERLLM_ALL_PROVIDERS = LINKER.downcallHandle(
        LIB.find("literllm_all_providers").or(() -> LIB.find("_literllm_all_providers")).or(() -> LINKER.defaultLookup().find("literllm_all_providers")).or(() -> LINKER.defaultLookup().find("_literllm_all_providers")).orElseThrow(() -> new ExceptionInInitializerError("Native symbol not found: literllm_all_providers (tried: literllm_all_providers, _literllm_all_providers). Ensure the native library was compiled with this function exported. If this is an optional feature, check that all required features are enabled.")),
        FunctionDescriptor.of(
            ValueLayout.ADDRESS
        )
    );
    /**
     * Same no-argument, address-returning shape as LITERLLM_ALL_PROVIDERS, resolved with the same
     * four-step lookup.
     */
    static final MethodHandle LITERLLM_COMPLEX_PROVIDER_NAMES = LINKER.downcallHandle(
        LIB.find("literllm_complex_provider_names").or(() -> LIB.find("_literllm_complex_provider_names")).or(() -> LINKER.defaultLookup().find("literllm_complex_provider_names")).or(() -> LINKER.defaultLookup().find("_literllm_complex_provider_names")).orElseThrow(() -> new ExceptionInInitializerError("Native symbol not found: literllm_complex_provider_names (tried: literllm_complex_provider_names, _literllm_complex_provider_names). Ensure the native library was compiled with this function exported. If this is an optional feature, check that all required features are enabled.")),
        FunctionDescriptor.of(
            ValueLayout.ADDRESS
        )
    );
    /**
     * Returns a Java double for an address followed by two 64-bit longs.
     */
    static final MethodHandle LITERLLM_COMPLETION_COST = LINKER.downcallHandle(
        LIB.find("literllm_completion_cost").or(() -> LIB.find("_literllm_completion_cost")).or(() -> LINKER.defaultLookup().find("literllm_completion_cost")).or(() -> LINKER.defaultLookup().find("_literllm_completion_cost")).orElseThrow(() -> new ExceptionInInitializerError("Native symbol not found: literllm_completion_cost (tried: literllm_completion_cost, _literllm_completion_cost). Ensure the native library was compiled with this function exported. If this is an optional feature, check that all required features are enabled.")),
        FunctionDescriptor.of(
            ValueLayout.JAVA_DOUBLE,
            ValueLayout.ADDRESS,
            ValueLayout.JAVA_LONG,
            ValueLayout.JAVA_LONG
        )
    );
    /**
     * Same as LITERLLM_COMPLETION_COST with one more 64-bit long appended, so callers pass an
     * address and three longs and receive a double.
     */
    static final MethodHandle LITERLLM_COMPLETION_COST_WITH_CACHE = LINKER.downcallHandle(
        LIB.find("literllm_completion_cost_with_cache").or(() -> LIB.find("_literllm_completion_cost_with_cache")).or(() -> LINKER.defaultLookup().find("literllm_completion_cost_with_cache")).or(() -> LINKER.defaultLookup().find("_literllm_completion_cost_with_cache")).orElseThrow(() -> new ExceptionInInitializerError("Native symbol not found: literllm_completion_cost_with_cache (tried: literllm_completion_cost_with_cache, _literllm_completion_cost_with_cache). Ensure the native library was compiled with this function exported. If this is an optional feature, check that all required features are enabled.")),
        FunctionDescriptor.of(
            ValueLayout.JAVA_DOUBLE,
            ValueLayout.ADDRESS,
            ValueLayout.JAVA_LONG,
            ValueLayout.JAVA_LONG,
            ValueLayout.JAVA_LONG
        )
    );
    /**
     * Takes no arguments and returns nothing. It is a plain void downcall with no result to check.
     */
    static final MethodHandle LITERLLM_CLEAR = LINKER.downcallHandle(
        LIB.find("literllm_clear").or(() -> LIB.find("_literllm_clear")).or(() -> LINKER.defaultLookup().find("literllm_clear")).or(() -> LINKER.defaultLookup().find("_literllm_clear")).orElseThrow(() -> new ExceptionInInitializerError("Native symbol not found: literllm_clear (tried: literllm_clear, _literllm_clear). Ensure the native library was compiled with this function exported. If this is an optional feature, check that all required features are enabled.")),
        FunctionDescriptor.ofVoid()
    );
    /**
     * Returns a 64-bit long for two address arguments.
     */
    static final MethodHandle LITERLLM_COUNT_TOKENS = LINKER.downcallHandle(
        LIB.find("literllm_count_tokens").or(() -> LIB.find("_literllm_count_tokens")).or(() -> LINKER.defaultLookup().find("literllm_count_tokens")).or(() -> LINKER.defaultLookup().find("_literllm_count_tokens")).orElseThrow(() -> new ExceptionInInitializerError("Native symbol not found: literllm_count_tokens (tried: literllm_count_tokens, _literllm_count_tokens). Ensure the native library was compiled with this function exported. If this is an optional feature, check that all required features are enabled.")),
        FunctionDescriptor.of(
            ValueLayout.JAVA_LONG,
            ValueLayout.ADDRESS,
            ValueLayout.ADDRESS
        )
    );
    /**
     * Same long-returning, two-address shape as LITERLLM_COUNT_TOKENS, resolved independently of
     * it.
     */
    static final MethodHandle LITERLLM_COUNT_REQUEST_TOKENS = LINKER.downcallHandle(
        LIB.find("literllm_count_request_tokens").or(() -> LIB.find("_literllm_count_request_tokens")).or(() -> LINKER.defaultLookup().find("literllm_count_request_tokens")).or(() -> LINKER.defaultLookup().find("_literllm_count_request_tokens")).orElseThrow(() -> new ExceptionInInitializerError("Native symbol not found: literllm_count_request_tokens (tried: literllm_count_request_tokens, _literllm_count_request_tokens). Ensure the native library was compiled with this function exported. If this is an optional feature, check that all required features are enabled.")),
        FunctionDescriptor.of(
            ValueLayout.JAVA_LONG,
            ValueLayout.ADDRESS,
            ValueLayout.ADDRESS
        )
    );
    /**
     * Void function taking an address and three 64-bit longs. It reports nothing through its
     * return value.
     */
    static final MethodHandle LITERLLM_CHECK_BOUND = LINKER.downcallHandle(
        LIB.find("literllm_check_bound").or(() -> LIB.find("_literllm_check_bound")).or(() -> LINKER.defaultLookup().find("literllm_check_bound")).or(() -> LINKER.defaultLookup().find("_literllm_check_bound")).orElseThrow(() -> new ExceptionInInitializerError("Native symbol not found: literllm_check_bound (tried: literllm_check_bound, _literllm_check_bound). Ensure the native library was compiled with this function exported. If this is an optional feature, check that all required features are enabled.")),
        FunctionDescriptor.ofVoid(
            ValueLayout.ADDRESS,
            ValueLayout.JAVA_LONG,
            ValueLayout.JAVA_LONG,
            ValueLayout.JAVA_LONG
        )
    );
    /**
     * No arguments and no result. Like every handle here, it only binds the function; nothing in
     * this class calls it.
     */
    static final MethodHandle LITERLLM_ENSURE_CRYPTO_PROVIDER = LINKER.downcallHandle(
        LIB.find("literllm_ensure_crypto_provider").or(() -> LIB.find("_literllm_ensure_crypto_provider")).or(() -> LINKER.defaultLookup().find("literllm_ensure_crypto_provider")).or(() -> LINKER.defaultLookup().find("_literllm_ensure_crypto_provider")).orElseThrow(() -> new ExceptionInInitializerError("Native symbol not found: literllm_ensure_crypto_provider (tried: literllm_ensure_crypto_provider, _literllm_ensure_crypto_provider). Ensure the native library was compiled with this function exported. If this is an optional feature, check that all required features are enabled.")),
        FunctionDescriptor.ofVoid()
    );
    /**
     * Void function taking one address. Its orElseThrow has no supplier, so a missing symbol
     * surfaces as NoSuchElementException wrapped by class initialization rather than as the
     * descriptive message the other handles carry.
     */
    static final MethodHandle LITERLLM_FREE_STRING = LINKER.downcallHandle(
        LIB.find("literllm_free_string").or(() -> LIB.find("_literllm_free_string")).or(() -> LINKER.defaultLookup().find("literllm_free_string")).or(() -> LINKER.defaultLookup().find("_literllm_free_string")).orElseThrow(),
        FunctionDescriptor.ofVoid(ValueLayout.ADDRESS)
    );
    /**
     * Void function taking an address and two 64-bit longs. Unlike LITERLLM_FREE_STRING, callers
     * must supply the two long values along with the pointer.
     */
    static final MethodHandle LITERLLM_FREE_BYTES = LINKER.downcallHandle(
        LIB.find("literllm_free_bytes").or(() -> LIB.find("_literllm_free_bytes")).or(() -> LINKER.defaultLookup().find("literllm_free_bytes")).or(() -> LINKER.defaultLookup().find("_literllm_free_bytes")).orElseThrow(),
        FunctionDescriptor.ofVoid(
            ValueLayout.ADDRESS,
            ValueLayout.JAVA_LONG,
            ValueLayout.JAVA_LONG
        )
    );
    /**
     * This and the following DEFAULT_CLIENT handles up to SEARCH take two addresses and return an
     * address, each resolved with the four-step lookup and the descriptive initialization error.
     */
    static final MethodHandle LITERLLM_DEFAULT_CLIENT_CHAT = LINKER.downcallHandle(
        LIB.find("literllm_default_client_chat").or(() -> LIB.find("_literllm_default_client_chat")).or(() -> LINKER.defaultLookup().find("literllm_default_client_chat")).or(() -> LINKER.defaultLookup().find("_literllm_default_client_chat")).orElseThrow(() -> new ExceptionInInitializerError("Native symbol not found: literllm_default_client_chat (tried: literllm_default_client_chat, _literllm_default_client_chat). Ensure the native library was compiled with this function exported. If this is an optional feature, check that all required features are enabled.")),
        FunctionDescriptor.of(
            ValueLayout.ADDRESS,
            ValueLayout.ADDRESS,
            ValueLayout.ADDRESS
        )
    );
    /**
     * Two addresses in, one address out, as with LITERLLM_DEFAULT_CLIENT_CHAT.
     */
    static final MethodHandle LITERLLM_DEFAULT_CLIENT_EMBED = LINKER.downcallHandle(
        LIB.find("literllm_default_client_embed").or(() -> LIB.find("_literllm_default_client_embed")).or(() -> LINKER.defaultLookup().find("literllm_default_client_embed")).or(() -> LINKER.defaultLookup().find("_literllm_default_client_embed")).orElseThrow(() -> new ExceptionInInitializerError("Native symbol not found: literllm_default_client_embed (tried: literllm_default_client_embed, _literllm_default_client_embed). Ensure the native library was compiled with this function exported. If this is an optional feature, check that all required features are enabled.")),
        FunctionDescriptor.of(
            ValueLayout.ADDRESS,
            ValueLayout.ADDRESS,
            ValueLayout.ADDRESS
        )
    );
    /**
     * The only DEFAULT_CLIENT handle in this group that takes a single address argument. It still
     * returns an address.
     */
    static final MethodHandle LITERLLM_DEFAULT_CLIENT_LIST_MODELS = LINKER.downcallHandle(
        LIB.find("literllm_default_client_list_models").or(() -> LIB.find("_literllm_default_client_list_models")).or(() -> LINKER.defaultLookup().find("literllm_default_client_list_models")).or(() -> LINKER.defaultLookup().find("_literllm_default_client_list_models")).orElseThrow(() -> new ExceptionInInitializerError("Native symbol not found: literllm_default_client_list_models (tried: literllm_default_client_list_models, _literllm_default_client_list_models). Ensure the native library was compiled with this function exported. If this is an optional feature, check that all required features are enabled.")),
        FunctionDescriptor.of(
            ValueLayout.ADDRESS,
            ValueLayout.ADDRESS
        )
    );
    /**
     * Two addresses in, one address out. Its response type has a TO_JSON and FREE handle pair
     * below.
     */
    static final MethodHandle LITERLLM_DEFAULT_CLIENT_IMAGE_GENERATE = LINKER.downcallHandle(
        LIB.find("literllm_default_client_image_generate").or(() -> LIB.find("_literllm_default_client_image_generate")).or(() -> LINKER.defaultLookup().find("literllm_default_client_image_generate")).or(() -> LINKER.defaultLookup().find("_literllm_default_client_image_generate")).orElseThrow(() -> new ExceptionInInitializerError("Native symbol not found: literllm_default_client_image_generate (tried: literllm_default_client_image_generate, _literllm_default_client_image_generate). Ensure the native library was compiled with this function exported. If this is an optional feature, check that all required features are enabled.")),
        FunctionDescriptor.of(
            ValueLayout.ADDRESS,
            ValueLayout.ADDRESS,
            ValueLayout.ADDRESS
        )
    );
    /**
     * Returns a 32-bit int and takes five addresses. It is one of only two DEFAULT_CLIENT handles
     * that return an int instead of an address; the other is LITERLLM_DEFAULT_CLIENT_FILE_CONTENT.
     */
    static final MethodHandle LITERLLM_DEFAULT_CLIENT_SPEECH = LINKER.downcallHandle(
        LIB.find("literllm_default_client_speech").or(() -> LIB.find("_literllm_default_client_speech")).or(() -> LINKER.defaultLookup().find("literllm_default_client_speech")).or(() -> LINKER.defaultLookup().find("_literllm_default_client_speech")).orElseThrow(() -> new ExceptionInInitializerError("Native symbol not found: literllm_default_client_speech (tried: literllm_default_client_speech, _literllm_default_client_speech). Ensure the native library was compiled with this function exported. If this is an optional feature, check that all required features are enabled.")),
        FunctionDescriptor.of(
            ValueLayout.JAVA_INT,
            ValueLayout.ADDRESS,
            ValueLayout.ADDRESS,
            ValueLayout.ADDRESS,
            ValueLayout.ADDRESS,
            ValueLayout.ADDRESS
        )
    );
    /**
     * Two addresses in, one address out.
     */
    static final MethodHandle LITERLLM_DEFAULT_CLIENT_TRANSCRIBE = LINKER.downcallHandle(
        LIB.find("literllm_default_client_transcribe").or(() -> LIB.find("_literllm_default_client_transcribe")).or(() -> LINKER.defaultLookup().find("literllm_default_client_transcribe")).or(() -> LINKER.defaultLookup().find("_literllm_default_client_transcribe")).orElseThrow(() -> new ExceptionInInitializerError("Native symbol not found: literllm_default_client_transcribe (tried: literllm_default_client_transcribe, _literllm_default_client_transcribe). Ensure the native library was compiled with this function exported. If this is an optional feature, check that all required features are enabled.")),
        FunctionDescriptor.of(
            ValueLayout.ADDRESS,
            ValueLayout.ADDRESS,
            ValueLayout.ADDRESS
        )
    );
    /**
     * Two addresses in, one address out.
     */
    static final MethodHandle LITERLLM_DEFAULT_CLIENT_MODERATE = LINKER.downcallHandle(
        LIB.find("literllm_default_client_moderate").or(() -> LIB.find("_literllm_default_client_moderate")).or(() -> LINKER.defaultLookup().find("literllm_default_client_moderate")).or(() -> LINKER.defaultLookup().find("_literllm_default_client_moderate")).orElseThrow(() -> new ExceptionInInitializerError("Native symbol not found: literllm_default_client_moderate (tried: literllm_default_client_moderate, _literllm_default_client_moderate). Ensure the native library was compiled with this function exported. If this is an optional feature, check that all required features are enabled.")),
        FunctionDescriptor.of(
            ValueLayout.ADDRESS,
            ValueLayout.ADDRESS,
            ValueLayout.ADDRESS
        )
    );
    /**
     * Two addresses in, one address out.
     */
    static final MethodHandle LITERLLM_DEFAULT_CLIENT_RERANK = LINKER.downcallHandle(
        LIB.find("literllm_default_client_rerank").or(() -> LIB.find("_literllm_default_client_rerank")).or(() -> LINKER.defaultLookup().find("literllm_default_client_rerank")).or(() -> LINKER.defaultLookup().find("_literllm_default_client_rerank")).orElseThrow(() -> new ExceptionInInitializerError("Native symbol not found: literllm_default_client_rerank (tried: literllm_default_client_rerank, _literllm_default_client_rerank). Ensure the native library was compiled with this function exported. If this is an optional feature, check that all required features are enabled.")),
        FunctionDescriptor.of(
            ValueLayout.ADDRESS,
            ValueLayout.ADDRESS,
            ValueLayout.ADDRESS
        )
    );
    /**
     * Two addresses in, one address out.
     */
    static final MethodHandle LITERLLM_DEFAULT_CLIENT_SEARCH = LINKER.downcallHandle(
        LIB.find("literllm_default_client_search").or(() -> LIB.find("_literllm_default_client_search")).or(() -> LINKER.defaultLookup().find("literllm_default_client_search")).or(() -> LINKER.defaultLookup().find("_literllm_default_client_search")).orElseThrow(() -> new ExceptionInInitializerError("Native symbol not found: literllm_default_client_search (tried: literllm_default_client_search, _literllm_default_client_search). Ensure the native library was compiled with this function exported. If this is an optional feature, check that all required features are enabled.")),
        FunctionDescriptor.of(
            ValueLayout.ADDRESS,
            ValueLayout.ADDRESS,
            ValueLayout.ADDRESS
        )
    );
    /**
     * Two addresses in, one address out, with the same shape as the other single-request
     * DEFAULT_CLIENT calls.
     */
    static final MethodHandle LITERLLM_DEFAULT_CLIENT_OCR = LINKER.downcallHandle(
        LIB.find("literllm_default_client_ocr").or(() -> LIB.find("_literllm_default_client_ocr")).or(() -> LINKER.defaultLookup().find("literllm_default_client_ocr")).or(() -> LINKER.defaultLookup().find("_literllm_default_client_ocr")).orElseThrow(() -> new ExceptionInInitializerError("Native symbol not found: literllm_default_client_ocr (tried: literllm_default_client_ocr, _literllm_default_client_ocr). Ensure the native library was compiled with this function exported. If this is an optional feature, check that all required features are enabled.")),
        FunctionDescriptor.of(
            ValueLayout.ADDRESS,
            ValueLayout.ADDRESS,
            ValueLayout.ADDRESS
        )
    );
    /**
     * Two addresses in, one address out. The file-object and delete-response handles below are
     * declared with one address argument, matching a single returned address.
     */
    static final MethodHandle LITERLLM_DEFAULT_CLIENT_CREATE_FILE = LINKER.downcallHandle(
        LIB.find("literllm_default_client_create_file").or(() -> LIB.find("_literllm_default_client_create_file")).or(() -> LINKER.defaultLookup().find("literllm_default_client_create_file")).or(() -> LINKER.defaultLookup().find("_literllm_default_client_create_file")).orElseThrow(() -> new ExceptionInInitializerError("Native symbol not found: literllm_default_client_create_file (tried: literllm_default_client_create_file, _literllm_default_client_create_file). Ensure the native library was compiled with this function exported. If this is an optional feature, check that all required features are enabled.")),
        FunctionDescriptor.of(
            ValueLayout.ADDRESS,
            ValueLayout.ADDRESS,
            ValueLayout.ADDRESS
        )
    );
    /**
     * Two addresses in, one address out.
     */
    static final MethodHandle LITERLLM_DEFAULT_CLIENT_RETRIEVE_FILE = LINKER.downcallHandle(
        LIB.find("literllm_default_client_retrieve_file").or(() -> LIB.find("_literllm_default_client_retrieve_file")).or(() -> LINKER.defaultLookup().find("literllm_default_client_retrieve_file")).or(() -> LINKER.defaultLookup().find("_literllm_default_client_retrieve_file")).orElseThrow(() -> new ExceptionInInitializerError("Native symbol not found: literllm_default_client_retrieve_file (tried: literllm_default_client_retrieve_file, _literllm_default_client_retrieve_file). Ensure the native library was compiled with this function exported. If this is an optional feature, check that all required features are enabled.")),
        FunctionDescriptor.of(
            ValueLayout.ADDRESS,
            ValueLayout.ADDRESS,
            ValueLayout.ADDRESS
        )
    );
    /**
     * Two addresses in, one address out.
     */
    static final MethodHandle LITERLLM_DEFAULT_CLIENT_DELETE_FILE = LINKER.downcallHandle(
        LIB.find("literllm_default_client_delete_file").or(() -> LIB.find("_literllm_default_client_delete_file")).or(() -> LINKER.defaultLookup().find("literllm_default_client_delete_file")).or(() -> LINKER.defaultLookup().find("_literllm_default_client_delete_file")).orElseThrow(() -> new ExceptionInInitializerError("Native symbol not found: literllm_default_client_delete_file (tried: literllm_default_client_delete_file, _literllm_default_client_delete_file). Ensure the native library was compiled with this function exported. If this is an optional feature, check that all required features are enabled.")),
        FunctionDescriptor.of(
            ValueLayout.ADDRESS,
            ValueLayout.ADDRESS,
            ValueLayout.ADDRESS
        )
    );
    /**
     * Two addresses in, one address out.
     */
    static final MethodHandle LITERLLM_DEFAULT_CLIENT_LIST_FILES = LINKER.downcallHandle(
        LIB.find("literllm_default_client_list_files").or(() -> LIB.find("_literllm_default_client_list_files")).or(() -> LINKER.defaultLookup().find("literllm_default_client_list_files")).or(() -> LINKER.defaultLookup().find("_literllm_default_client_list_files")).orElseThrow(() -> new ExceptionInInitializerError("Native symbol not found: literllm_default_client_list_files (tried: literllm_default_client_list_files, _literllm_default_client_list_files). Ensure the native library was compiled with this function exported. If this is an optional feature, check that all required features are enabled.")),
        FunctionDescriptor.of(
            ValueLayout.ADDRESS,
            ValueLayout.ADDRESS,
            ValueLayout.ADDRESS
        )
    );
    /**
     * Returns a 32-bit int and takes five addresses, the same descriptor as
     * LITERLLM_DEFAULT_CLIENT_SPEECH.
     */
    static final MethodHandle LITERLLM_DEFAULT_CLIENT_FILE_CONTENT = LINKER.downcallHandle(
        LIB.find("literllm_default_client_file_content").or(() -> LIB.find("_literllm_default_client_file_content")).or(() -> LINKER.defaultLookup().find("literllm_default_client_file_content")).or(() -> LINKER.defaultLookup().find("_literllm_default_client_file_content")).orElseThrow(() -> new ExceptionInInitializerError("Native symbol not found: literllm_default_client_file_content (tried: literllm_default_client_file_content, _literllm_default_client_file_content). Ensure the native library was compiled with this function exported. If this is an optional feature, check that all required features are enabled.")),
        FunctionDescriptor.of(
            ValueLayout.JAVA_INT,
            ValueLayout.ADDRESS,
            ValueLayout.ADDRESS,
            ValueLayout.ADDRESS,
            ValueLayout.ADDRESS,
            ValueLayout.ADDRESS
        )
    );
    /**
     * Two addresses in, one address out. The batch handles that follow share this shape, except
     * LITERLLM_DEFAULT_CLIENT_WAIT_FOR_BATCH.
     */
    static final MethodHandle LITERLLM_DEFAULT_CLIENT_CREATE_BATCH = LINKER.downcallHandle(
        LIB.find("literllm_default_client_create_batch").or(() -> LIB.find("_literllm_default_client_create_batch")).or(() -> LINKER.defaultLookup().find("literllm_default_client_create_batch")).or(() -> LINKER.defaultLookup().find("_literllm_default_client_create_batch")).orElseThrow(() -> new ExceptionInInitializerError("Native symbol not found: literllm_default_client_create_batch (tried: literllm_default_client_create_batch, _literllm_default_client_create_batch). Ensure the native library was compiled with this function exported. If this is an optional feature, check that all required features are enabled.")),
        FunctionDescriptor.of(
            ValueLayout.ADDRESS,
            ValueLayout.ADDRESS,
            ValueLayout.ADDRESS
        )
    );
    /**
     * Two addresses in, one address out.
     */
    static final MethodHandle LITERLLM_DEFAULT_CLIENT_RETRIEVE_BATCH = LINKER.downcallHandle(
        LIB.find("literllm_default_client_retrieve_batch").or(() -> LIB.find("_literllm_default_client_retrieve_batch")).or(() -> LINKER.defaultLookup().find("literllm_default_client_retrieve_batch")).or(() -> LINKER.defaultLookup().find("_literllm_default_client_retrieve_batch")).orElseThrow(() -> new ExceptionInInitializerError("Native symbol not found: literllm_default_client_retrieve_batch (tried: literllm_default_client_retrieve_batch, _literllm_default_client_retrieve_batch). Ensure the native library was compiled with this function exported. If this is an optional feature, check that all required features are enabled.")),
        FunctionDescriptor.of(
            ValueLayout.ADDRESS,
            ValueLayout.ADDRESS,
            ValueLayout.ADDRESS
        )
    );
    /**
     * Two addresses in, one address out.
     */
    static final MethodHandle LITERLLM_DEFAULT_CLIENT_LIST_BATCHES = LINKER.downcallHandle(
        LIB.find("literllm_default_client_list_batches").or(() -> LIB.find("_literllm_default_client_list_batches")).or(() -> LINKER.defaultLookup().find("literllm_default_client_list_batches")).or(() -> LINKER.defaultLookup().find("_literllm_default_client_list_batches")).orElseThrow(() -> new ExceptionInInitializerError("Native symbol not found: literllm_default_client_list_batches (tried: literllm_default_client_list_batches, _literllm_default_client_list_batches). Ensure the native library was compiled with this function exported. If this is an optional feature, check that all required features are enabled.")),
        FunctionDescriptor.of(
            ValueLayout.ADDRESS,
            ValueLayout.ADDRESS,
            ValueLayout.ADDRESS
        )
    );
    /**
     * Two addresses in, one address out.
     */
    static final MethodHandle LITERLLM_DEFAULT_CLIENT_CANCEL_BATCH = LINKER.downcallHandle(
        LIB.find("literllm_default_client_cancel_batch").or(() -> LIB.find("_literllm_default_client_cancel_batch")).or(() -> LINKER.defaultLookup().find("literllm_default_client_cancel_batch")).or(() -> LINKER.defaultLookup().find("_literllm_default_client_cancel_batch")).orElseThrow(() -> new ExceptionInInitializerError("Native symbol not found: literllm_default_client_cancel_batch (tried: literllm_default_client_cancel_batch, _literllm_default_client_cancel_batch). Ensure the native library was compiled with this function exported. If this is an optional feature, check that all required features are enabled.")),
        FunctionDescriptor.of(
            ValueLayout.ADDRESS,
            ValueLayout.ADDRESS,
            ValueLayout.ADDRESS
        )
    );
    /**
     * Two addresses in, one address out.
     */
    static final MethodHandle LITERLLM_DEFAULT_CLIENT_FETCH_BATCH_FOR_POLLING = LINKER.downcallHandle(
        LIB.find("literllm_default_client_fetch_batch_for_polling").or(() -> LIB.find("_literllm_default_client_fetch_batch_for_polling")).or(() -> LINKER.defaultLookup().find("literllm_default_client_fetch_batch_for_polling")).or(() -> LINKER.defaultLookup().find("_literllm_default_client_fetch_batch_for_polling")).orElseThrow(() -> new ExceptionInInitializerError("Native symbol not found: literllm_default_client_fetch_batch_for_polling (tried: literllm_default_client_fetch_batch_for_polling, _literllm_default_client_fetch_batch_for_polling). Ensure the native library was compiled with this function exported. If this is an optional feature, check that all required features are enabled.")),
        FunctionDescriptor.of(
            ValueLayout.ADDRESS,
            ValueLayout.ADDRESS,
            ValueLayout.ADDRESS
        )
    );
    /**
     * Takes three addresses and returns an address, the only DEFAULT_CLIENT handle with three
     * address arguments.
     */
    static final MethodHandle LITERLLM_DEFAULT_CLIENT_WAIT_FOR_BATCH = LINKER.downcallHandle(
        LIB.find("literllm_default_client_wait_for_batch").or(() -> LIB.find("_literllm_default_client_wait_for_batch")).or(() -> LINKER.defaultLookup().find("literllm_default_client_wait_for_batch")).or(() -> LINKER.defaultLookup().find("_literllm_default_client_wait_for_batch")).orElseThrow(() -> new ExceptionInInitializerError("Native symbol not found: literllm_default_client_wait_for_batch (tried: literllm_default_client_wait_for_batch, _literllm_default_client_wait_for_batch). Ensure the native library was compiled with this function exported. If this is an optional feature, check that all required features are enabled.")),
        FunctionDescriptor.of(
            ValueLayout.ADDRESS,
            ValueLayout.ADDRESS,
            ValueLayout.ADDRESS,
            ValueLayout.ADDRESS
        )
    );
    /**
     * Two addresses in, one address out.
     */
    static final MethodHandle LITERLLM_DEFAULT_CLIENT_CREATE_RESPONSE = LINKER.downcallHandle(
        LIB.find("literllm_default_client_create_response").or(() -> LIB.find("_literllm_default_client_create_response")).or(() -> LINKER.defaultLookup().find("literllm_default_client_create_response")).or(() -> LINKER.defaultLookup().find("_literllm_default_client_create_response")).orElseThrow(() -> new ExceptionInInitializerError("Native symbol not found: literllm_default_client_create_response (tried: literllm_default_client_create_response, _literllm_default_client_create_response). Ensure the native library was compiled with this function exported. If this is an optional feature, check that all required features are enabled.")),
        FunctionDescriptor.of(
            ValueLayout.ADDRESS,
            ValueLayout.ADDRESS,
            ValueLayout.ADDRESS
        )
    );
    /**
     * Two addresses in, one address out.
     */
    static final MethodHandle LITERLLM_DEFAULT_CLIENT_RETRIEVE_RESPONSE = LINKER.downcallHandle(
        LIB.find("literllm_default_client_retrieve_response").or(() -> LIB.find("_literllm_default_client_retrieve_response")).or(() -> LINKER.defaultLookup().find("literllm_default_client_retrieve_response")).or(() -> LINKER.defaultLookup().find("_literllm_default_client_retrieve_response")).orElseThrow(() -> new ExceptionInInitializerError("Native symbol not found: literllm_default_client_retrieve_response (tried: literllm_default_client_retrieve_response, _literllm_default_client_retrieve_response). Ensure the native library was compiled with this function exported. If this is an optional feature, check that all required features are enabled.")),
        FunctionDescriptor.of(
            ValueLayout.ADDRESS,
            ValueLayout.ADDRESS,
            ValueLayout.ADDRESS
        )
    );
    /**
     * Two addresses in, one address out.
     */
    static final MethodHandle LITERLLM_DEFAULT_CLIENT_CANCEL_RESPONSE = LINKER.downcallHandle(
        LIB.find("literllm_default_client_cancel_response").or(() -> LIB.find("_literllm_default_client_cancel_response")).or(() -> LINKER.defaultLookup().find("literllm_default_client_cancel_response")).or(() -> LINKER.defaultLookup().find("_literllm_default_client_cancel_response")).orElseThrow(() -> new ExceptionInInitializerError("Native symbol not found: literllm_default_client_cancel_response (tried: literllm_default_client_cancel_response, _literllm_default_client_cancel_response). Ensure the native library was compiled with this function exported. If this is an optional feature, check that all required features are enabled.")),
        FunctionDescriptor.of(
            ValueLayout.ADDRESS,
            ValueLayout.ADDRESS,
            ValueLayout.ADDRESS
        )
    );
    /**
     * Returns a 32-bit int and takes no arguments. It is looked up only by its bare name and only
     * in LIB, with no underscore-prefixed or default-lookup attempts.
     */
    static final MethodHandle LITERLLM_LAST_ERROR_CODE = LINKER.downcallHandle(
        LIB.find("literllm_last_error_code").orElse(null),
        FunctionDescriptor.of(
            ValueLayout.JAVA_INT
        )
    );
    /**
     * Takes no arguments and returns an address. Like the error-code handle, it is searched only
     * by its bare name in LIB.
     */
    static final MethodHandle LITERLLM_LAST_ERROR_CONTEXT = LINKER.downcallHandle(
        LIB.find("literllm_last_error_context").orElse(null),
        FunctionDescriptor.of(
            ValueLayout.ADDRESS
        )
    );
    /**
     * Void function taking one address. A missing symbol raises NoSuchElementException through
     * class initialization, as with the other supplier-less lookups.
     */
    static final MethodHandle LITERLLM_DEFAULT_CLIENT_FREE = LINKER.downcallHandle(
        LIB.find("literllm_default_client_free").or(() -> LIB.find("_literllm_default_client_free")).or(() -> LINKER.defaultLookup().find("literllm_default_client_free")).or(() -> LINKER.defaultLookup().find("_literllm_default_client_free")).orElseThrow(),
        FunctionDescriptor.ofVoid(ValueLayout.ADDRESS)
    );
    /**
     * Optional handle: the downcall is built only when the bare name exists in LIB, otherwise the
     * field is null, so callers must check for null before invoking it. No underscore or
     * default-lookup fallback is tried. Takes one address and returns an address.
     */
    static final MethodHandle LITERLLM_DECODED_DATA_URL_TO_JSON = LIB.find("literllm_decoded_data_url_to_json").map(s -> LINKER.downcallHandle(s, FunctionDescriptor.of(ValueLayout.ADDRESS, ValueLayout.ADDRESS))).orElse(null);
    /**
     * Required void free taking one address, found with the four-step lookup. It is named as the
     * partner of the optional TO_JSON handle above.
     */
    static final MethodHandle LITERLLM_DECODED_DATA_URL_FREE = LINKER.downcallHandle(
        LIB.find("literllm_decoded_data_url_free").or(() -> LIB.find("_literllm_decoded_data_url_free")).or(() -> LINKER.defaultLookup().find("literllm_decoded_data_url_free")).or(() -> LINKER.defaultLookup().find("_literllm_decoded_data_url_free")).orElseThrow(),
        FunctionDescriptor.ofVoid(ValueLayout.ADDRESS)
    );
    /**
     * Optional, resolved only by bare name in LIB, and null when absent. Same one-address-in,
     * one-address-out shape as the other TO_JSON handles.
     */
    static final MethodHandle LITERLLM_PROVIDER_CAPABILITIES_TO_JSON = LIB.find("literllm_provider_capabilities_to_json").map(s -> LINKER.downcallHandle(s, FunctionDescriptor.of(ValueLayout.ADDRESS, ValueLayout.ADDRESS))).orElse(null);
    /**
     * Required void free for one address. It is resolved even when the matching TO_JSON handle
     * above ended up null.
     */
    static final MethodHandle LITERLLM_PROVIDER_CAPABILITIES_FREE = LINKER.downcallHandle(
        LIB.find("literllm_provider_capabilities_free").or(() -> LIB.find("_literllm_provider_capabilities_free")).or(() -> LINKER.defaultLookup().find("literllm_provider_capabilities_free")).or(() -> LINKER.defaultLookup().find("_literllm_provider_capabilities_free")).orElseThrow(),
        FunctionDescriptor.ofVoid(ValueLayout.ADDRESS)
    );
    /**
     * Takes one address and returns an address, found with the four-step lookup. A missing symbol
     * ends class initialization through NoSuchElementException.
     */
    static final MethodHandle LITERLLM_CUSTOM_PROVIDER_CONFIG_FROM_JSON = LINKER.downcallHandle(
        LIB.find("literllm_custom_provider_config_from_json").or(() -> LIB.find("_literllm_custom_provider_config_from_json")).or(() -> LINKER.defaultLookup().find("literllm_custom_provider_config_from_json")).or(() -> LINKER.defaultLookup().find("_literllm_custom_provider_config_from_json")).orElseThrow(),
        FunctionDescriptor.of(ValueLayout.ADDRESS, ValueLayout.ADDRESS)
    );
    /**
     * Void free for one address. By name it pairs with LITERLLM_CUSTOM_PROVIDER_CONFIG_FROM_JSON,
     * and callers keep that pairing themselves.
     */
    static final MethodHandle LITERLLM_CUSTOM_PROVIDER_CONFIG_FREE = LINKER.downcallHandle(
        LIB.find("literllm_custom_provider_config_free").or(() -> LIB.find("_literllm_custom_provider_config_free")).or(() -> LINKER.defaultLookup().find("literllm_custom_provider_config_free")).or(() -> LINKER.defaultLookup().find("_literllm_custom_provider_config_free")).orElseThrow(),
        FunctionDescriptor.ofVoid(ValueLayout.ADDRESS)
    );
    /**
     * One address in, one address out, required, with a supplier-less orElseThrow.
     */
    static final MethodHandle LITERLLM_CHAT_COMPLETION_REQUEST_FROM_JSON = LINKER.downcallHandle(
        LIB.find("literllm_chat_completion_request_from_json").or(() -> LIB.find("_literllm_chat_completion_request_from_json")).or(() -> LINKER.defaultLookup().find("literllm_chat_completion_request_from_json")).or(() -> LINKER.defaultLookup().find("_literllm_chat_completion_request_from_json")).orElseThrow(),
        FunctionDescriptor.of(ValueLayout.ADDRESS, ValueLayout.ADDRESS)
    );
    /**
     * Void free for one address, named as the partner of
     * LITERLLM_CHAT_COMPLETION_REQUEST_FROM_JSON.
     */
    static final MethodHandle LITERLLM_CHAT_COMPLETION_REQUEST_FREE = LINKER.downcallHandle(
        LIB.find("literllm_chat_completion_request_free").or(() -> LIB.find("_literllm_chat_completion_request_free")).or(() -> LINKER.defaultLookup().find("literllm_chat_completion_request_free")).or(() -> LINKER.defaultLookup().find("_literllm_chat_completion_request_free")).orElseThrow(),
        FunctionDescriptor.ofVoid(ValueLayout.ADDRESS)
    );
    /**
     * Two addresses in, one address out, with the descriptive initialization error when missing.
     * The STREAM_NEXT and STREAM_FREE handles below each take one address.
     */
    static final MethodHandle LITERLLM_DEFAULT_CLIENT_CHAT_STREAM_START = LINKER.downcallHandle(
        LIB.find("literllm_default_client_chat_stream_start").or(() -> LIB.find("_literllm_default_client_chat_stream_start")).or(() -> LINKER.defaultLookup().find("literllm_default_client_chat_stream_start")).or(() -> LINKER.defaultLookup().find("_literllm_default_client_chat_stream_start")).orElseThrow(() -> new ExceptionInInitializerError("Native symbol not found: literllm_default_client_chat_stream_start (tried: literllm_default_client_chat_stream_start, _literllm_default_client_chat_stream_start). Ensure the native library was compiled with this function exported. If this is an optional feature, check that all required features are enabled.")),
        FunctionDescriptor.of(
            ValueLayout.ADDRESS,
            ValueLayout.ADDRESS,
            ValueLayout.ADDRESS
        )
    );
    /**
     * Takes a single address and returns an address. It has the descriptive initialization error,
     * unlike the supplier-less STREAM_FREE after it.
     */
    static final MethodHandle LITERLLM_DEFAULT_CLIENT_CHAT_STREAM_NEXT = LINKER.downcallHandle(
        LIB.find("literllm_default_client_chat_stream_next").or(() -> LIB.find("_literllm_default_client_chat_stream_next")).or(() -> LINKER.defaultLookup().find("literllm_default_client_chat_stream_next")).or(() -> LINKER.defaultLookup().find("_literllm_default_client_chat_stream_next")).orElseThrow(() -> new ExceptionInInitializerError("Native symbol not found: literllm_default_client_chat_stream_next (tried: literllm_default_client_chat_stream_next, _literllm_default_client_chat_stream_next). Ensure the native library was compiled with this function exported. If this is an optional feature, check that all required features are enabled.")),
        FunctionDescriptor.of(
            ValueLayout.ADDRESS,
            ValueLayout.ADDRESS
        )
    );
    /**
     * Void function taking one address, with a supplier-less orElseThrow.
     */
    static final MethodHandle LITERLLM_DEFAULT_CLIENT_CHAT_STREAM_FREE = LINKER.downcallHandle(
        LIB.find("literllm_default_client_chat_stream_free").or(() -> LIB.find("_literllm_default_client_chat_stream_free")).or(() -> LINKER.defaultLookup().find("literllm_default_client_chat_stream_free")).or(() -> LINKER.defaultLookup().find("_literllm_default_client_chat_stream_free")).orElseThrow(),
        FunctionDescriptor.ofVoid(ValueLayout.ADDRESS)
    );
    /**
     * Optional chunk-to-JSON handle, null when the bare name is absent from LIB. The chunk free
     * handle after it is required regardless.
     */
    static final MethodHandle LITERLLM_CHAT_COMPLETION_CHUNK_TO_JSON = LIB.find("literllm_chat_completion_chunk_to_json").map(s -> LINKER.downcallHandle(s, FunctionDescriptor.of(ValueLayout.ADDRESS, ValueLayout.ADDRESS))).orElse(null);
    /**
     * Required void free for one address, resolved with the four-step lookup.
     */
    static final MethodHandle LITERLLM_CHAT_COMPLETION_CHUNK_FREE = LINKER.downcallHandle(
        LIB.find("literllm_chat_completion_chunk_free").or(() -> LIB.find("_literllm_chat_completion_chunk_free")).or(() -> LINKER.defaultLookup().find("literllm_chat_completion_chunk_free")).or(() -> LINKER.defaultLookup().find("_literllm_chat_completion_chunk_free")).orElseThrow(),
        FunctionDescriptor.ofVoid(ValueLayout.ADDRESS)
    );
    /**
     * Optional, null when the bare name is absent from LIB. Callers must test it before invoking.
     */
    static final MethodHandle LITERLLM_CHAT_COMPLETION_RESPONSE_TO_JSON = LIB.find("literllm_chat_completion_response_to_json").map(s -> LINKER.downcallHandle(s, FunctionDescriptor.of(ValueLayout.ADDRESS, ValueLayout.ADDRESS))).orElse(null);
    /**
     * Required void free for one address.
     */
    static final MethodHandle LITERLLM_CHAT_COMPLETION_RESPONSE_FREE = LINKER.downcallHandle(
        LIB.find("literllm_chat_completion_response_free").or(() -> LIB.find("_literllm_chat_completion_response_free")).or(() -> LINKER.defaultLookup().find("literllm_chat_completion_response_free")).or(() -> LINKER.defaultLookup().find("_literllm_chat_completion_response_free")).orElseThrow(),
        FunctionDescriptor.ofVoid(ValueLayout.ADDRESS)
    );
    /**
     * Optional, built only if LIB exports the bare name, otherwise null.
     */
    static final MethodHandle LITERLLM_EMBEDDING_RESPONSE_TO_JSON = LIB.find("literllm_embedding_response_to_json").map(s -> LINKER.downcallHandle(s, FunctionDescriptor.of(ValueLayout.ADDRESS, ValueLayout.ADDRESS))).orElse(null);
    /**
     * Required void free for one address.
     */
    static final MethodHandle LITERLLM_EMBEDDING_RESPONSE_FREE = LINKER.downcallHandle(
        LIB.find("literllm_embedding_response_free").or(() -> LIB.find("_literllm_embedding_response_free")).or(() -> LINKER.defaultLookup().find("literllm_embedding_response_free")).or(() -> LINKER.defaultLookup().find("_literllm_embedding_response_free")).orElseThrow(),
        FunctionDescriptor.ofVoid(ValueLayout.ADDRESS)
    );
    /**
     * One address in, one address out, with a supplier-less orElseThrow.
     */
    static final MethodHandle LITERLLM_EMBEDDING_REQUEST_FROM_JSON = LINKER.downcallHandle(
        LIB.find("literllm_embedding_request_from_json").or(() -> LIB.find("_literllm_embedding_request_from_json")).or(() -> LINKER.defaultLookup().find("literllm_embedding_request_from_json")).or(() -> LINKER.defaultLookup().find("_literllm_embedding_request_from_json")).orElseThrow(),
        FunctionDescriptor.of(ValueLayout.ADDRESS, ValueLayout.ADDRESS)
    );
    /**
     * Void free for one address, the partner by name of LITERLLM_EMBEDDING_REQUEST_FROM_JSON.
     */
    static final MethodHandle LITERLLM_EMBEDDING_REQUEST_FREE = LINKER.downcallHandle(
        LIB.find("literllm_embedding_request_free").or(() -> LIB.find("_literllm_embedding_request_free")).or(() -> LINKER.defaultLookup().find("literllm_embedding_request_free")).or(() -> LINKER.defaultLookup().find("_literllm_embedding_request_free")).orElseThrow(),
        FunctionDescriptor.ofVoid(ValueLayout.ADDRESS)
    );
    /**
     * Optional, null when LIB lacks the bare name.
     */
    static final MethodHandle LITERLLM_MODELS_LIST_RESPONSE_TO_JSON = LIB.find("literllm_models_list_response_to_json").map(s -> LINKER.downcallHandle(s, FunctionDescriptor.of(ValueLayout.ADDRESS, ValueLayout.ADDRESS))).orElse(null);
    /**
     * Required void free for one address.
     */
    static final MethodHandle LITERLLM_MODELS_LIST_RESPONSE_FREE = LINKER.downcallHandle(
        LIB.find("literllm_models_list_response_free").or(() -> LIB.find("_literllm_models_list_response_free")).or(() -> LINKER.defaultLookup().find("literllm_models_list_response_free")).or(() -> LINKER.defaultLookup().find("_literllm_models_list_response_free")).orElseThrow(),
        FunctionDescriptor.ofVoid(ValueLayout.ADDRESS)
    );
    /**
     * Optional, null when LIB lacks the bare name.
     */
    static final MethodHandle LITERLLM_IMAGES_RESPONSE_TO_JSON = LIB.find("literllm_images_response_to_json").map(s -> LINKER.downcallHandle(s, FunctionDescriptor.of(ValueLayout.ADDRESS, ValueLayout.ADDRESS))).orElse(null);
    /**
     * Required void free for one address.
     */
    static final MethodHandle LITERLLM_IMAGES_RESPONSE_FREE = LINKER.downcallHandle(
        LIB.find("literllm_images_response_free").or(() -> LIB.find("_literllm_images_response_free")).or(() -> LINKER.defaultLookup().find("literllm_images_response_free")).or(() -> LINKER.defaultLookup().find("_literllm_images_response_free")).orElseThrow(),
        FunctionDescriptor.ofVoid(ValueLayout.ADDRESS)
    );
    /**
     * One address in, one address out, required.
     */
    static final MethodHandle LITERLLM_CREATE_IMAGE_REQUEST_FROM_JSON = LINKER.downcallHandle(
        LIB.find("literllm_create_image_request_from_json").or(() -> LIB.find("_literllm_create_image_request_from_json")).or(() -> LINKER.defaultLookup().find("literllm_create_image_request_from_json")).or(() -> LINKER.defaultLookup().find("_literllm_create_image_request_from_json")).orElseThrow(),
        FunctionDescriptor.of(ValueLayout.ADDRESS, ValueLayout.ADDRESS)
    );
    /**
     * Void free for one address, paired by name with the image request parser above.
     */
    static final MethodHandle LITERLLM_CREATE_IMAGE_REQUEST_FREE = LINKER.downcallHandle(
        LIB.find("literllm_create_image_request_free").or(() -> LIB.find("_literllm_create_image_request_free")).or(() -> LINKER.defaultLookup().find("literllm_create_image_request_free")).or(() -> LINKER.defaultLookup().find("_literllm_create_image_request_free")).orElseThrow(),
        FunctionDescriptor.ofVoid(ValueLayout.ADDRESS)
    );
    /**
     * One address in, one address out, required.
     */
    static final MethodHandle LITERLLM_CREATE_SPEECH_REQUEST_FROM_JSON = LINKER.downcallHandle(
        LIB.find("literllm_create_speech_request_from_json").or(() -> LIB.find("_literllm_create_speech_request_from_json")).or(() -> LINKER.defaultLookup().find("literllm_create_speech_request_from_json")).or(() -> LINKER.defaultLookup().find("_literllm_create_speech_request_from_json")).orElseThrow(),
        FunctionDescriptor.of(ValueLayout.ADDRESS, ValueLayout.ADDRESS)
    );
    /**
     * Void free for one address.
     */
    static final MethodHandle LITERLLM_CREATE_SPEECH_REQUEST_FREE = LINKER.downcallHandle(
        LIB.find("literllm_create_speech_request_free").or(() -> LIB.find("_literllm_create_speech_request_free")).or(() -> LINKER.defaultLookup().find("literllm_create_speech_request_free")).or(() -> LINKER.defaultLookup().find("_literllm_create_speech_request_free")).orElseThrow(),
        FunctionDescriptor.ofVoid(ValueLayout.ADDRESS)
    );
    /**
     * Optional, null when LIB lacks the bare name.
     */
    static final MethodHandle LITERLLM_TRANSCRIPTION_RESPONSE_TO_JSON = LIB.find("literllm_transcription_response_to_json").map(s -> LINKER.downcallHandle(s, FunctionDescriptor.of(ValueLayout.ADDRESS, ValueLayout.ADDRESS))).orElse(null);
    /**
     * Required void free for one address.
     */
    static final MethodHandle LITERLLM_TRANSCRIPTION_RESPONSE_FREE = LINKER.downcallHandle(
        LIB.find("literllm_transcription_response_free").or(() -> LIB.find("_literllm_transcription_response_free")).or(() -> LINKER.defaultLookup().find("literllm_transcription_response_free")).or(() -> LINKER.defaultLookup().find("_literllm_transcription_response_free")).orElseThrow(),
        FunctionDescriptor.ofVoid(ValueLayout.ADDRESS)
    );
    /**
     * One address in, one address out, required.
     */
    static final MethodHandle LITERLLM_CREATE_TRANSCRIPTION_REQUEST_FROM_JSON = LINKER.downcallHandle(
        LIB.find("literllm_create_transcription_request_from_json").or(() -> LIB.find("_literllm_create_transcription_request_from_json")).or(() -> LINKER.defaultLookup().find("literllm_create_transcription_request_from_json")).or(() -> LINKER.defaultLookup().find("_literllm_create_transcription_request_from_json")).orElseThrow(),
        FunctionDescriptor.of(ValueLayout.ADDRESS, ValueLayout.ADDRESS)
    );
    /**
     * Void free for one address.
     */
    static final MethodHandle LITERLLM_CREATE_TRANSCRIPTION_REQUEST_FREE = LINKER.downcallHandle(
        LIB.find("literllm_create_transcription_request_free").or(() -> LIB.find("_literllm_create_transcription_request_free")).or(() -> LINKER.defaultLookup().find("literllm_create_transcription_request_free")).or(() -> LINKER.defaultLookup().find("_literllm_create_transcription_request_free")).orElseThrow(),
        FunctionDescriptor.ofVoid(ValueLayout.ADDRESS)
    );
    /**
     * Optional, null when LIB lacks the bare name.
     */
    static final MethodHandle LITERLLM_MODERATION_RESPONSE_TO_JSON = LIB.find("literllm_moderation_response_to_json").map(s -> LINKER.downcallHandle(s, FunctionDescriptor.of(ValueLayout.ADDRESS, ValueLayout.ADDRESS))).orElse(null);
    /**
     * Required void free for one address.
     */
    static final MethodHandle LITERLLM_MODERATION_RESPONSE_FREE = LINKER.downcallHandle(
        LIB.find("literllm_moderation_response_free").or(() -> LIB.find("_literllm_moderation_response_free")).or(() -> LINKER.defaultLookup().find("literllm_moderation_response_free")).or(() -> LINKER.defaultLookup().find("_literllm_moderation_response_free")).orElseThrow(),
        FunctionDescriptor.ofVoid(ValueLayout.ADDRESS)
    );
    /**
     * One address in, one address out, required.
     */
    static final MethodHandle LITERLLM_MODERATION_REQUEST_FROM_JSON = LINKER.downcallHandle(
        LIB.find("literllm_moderation_request_from_json").or(() -> LIB.find("_literllm_moderation_request_from_json")).or(() -> LINKER.defaultLookup().find("literllm_moderation_request_from_json")).or(() -> LINKER.defaultLookup().find("_literllm_moderation_request_from_json")).orElseThrow(),
        FunctionDescriptor.of(ValueLayout.ADDRESS, ValueLayout.ADDRESS)
    );
    /**
     * Void free for one address.
     */
    static final MethodHandle LITERLLM_MODERATION_REQUEST_FREE = LINKER.downcallHandle(
        LIB.find("literllm_moderation_request_free").or(() -> LIB.find("_literllm_moderation_request_free")).or(() -> LINKER.defaultLookup().find("literllm_moderation_request_free")).or(() -> LINKER.defaultLookup().find("_literllm_moderation_request_free")).orElseThrow(),
        FunctionDescriptor.ofVoid(ValueLayout.ADDRESS)
    );
    /**
     * Optional, null when LIB lacks the bare name.
     */
    static final MethodHandle LITERLLM_RERANK_RESPONSE_TO_JSON = LIB.find("literllm_rerank_response_to_json").map(s -> LINKER.downcallHandle(s, FunctionDescriptor.of(ValueLayout.ADDRESS, ValueLayout.ADDRESS))).orElse(null);
    /**
     * Required void free for one address.
     */
    static final MethodHandle LITERLLM_RERANK_RESPONSE_FREE = LINKER.downcallHandle(
        LIB.find("literllm_rerank_response_free").or(() -> LIB.find("_literllm_rerank_response_free")).or(() -> LINKER.defaultLookup().find("literllm_rerank_response_free")).or(() -> LINKER.defaultLookup().find("_literllm_rerank_response_free")).orElseThrow(),
        FunctionDescriptor.ofVoid(ValueLayout.ADDRESS)
    );
    /**
     * One address in, one address out, required.
     */
    static final MethodHandle LITERLLM_RERANK_REQUEST_FROM_JSON = LINKER.downcallHandle(
        LIB.find("literllm_rerank_request_from_json").or(() -> LIB.find("_literllm_rerank_request_from_json")).or(() -> LINKER.defaultLookup().find("literllm_rerank_request_from_json")).or(() -> LINKER.defaultLookup().find("_literllm_rerank_request_from_json")).orElseThrow(),
        FunctionDescriptor.of(ValueLayout.ADDRESS, ValueLayout.ADDRESS)
    );
    /**
     * Void free for one address.
     */
    static final MethodHandle LITERLLM_RERANK_REQUEST_FREE = LINKER.downcallHandle(
        LIB.find("literllm_rerank_request_free").or(() -> LIB.find("_literllm_rerank_request_free")).or(() -> LINKER.defaultLookup().find("literllm_rerank_request_free")).or(() -> LINKER.defaultLookup().find("_literllm_rerank_request_free")).orElseThrow(),
        FunctionDescriptor.ofVoid(ValueLayout.ADDRESS)
    );
    /**
     * Optional, null when LIB lacks the bare name.
     */
    static final MethodHandle LITERLLM_SEARCH_RESPONSE_TO_JSON = LIB.find("literllm_search_response_to_json").map(s -> LINKER.downcallHandle(s, FunctionDescriptor.of(ValueLayout.ADDRESS, ValueLayout.ADDRESS))).orElse(null);
    /**
     * Required void free for one address.
     */
    static final MethodHandle LITERLLM_SEARCH_RESPONSE_FREE = LINKER.downcallHandle(
        LIB.find("literllm_search_response_free").or(() -> LIB.find("_literllm_search_response_free")).or(() -> LINKER.defaultLookup().find("literllm_search_response_free")).or(() -> LINKER.defaultLookup().find("_literllm_search_response_free")).orElseThrow(),
        FunctionDescriptor.ofVoid(ValueLayout.ADDRESS)
    );
    /**
     * One address in, one address out, required.
     */
    static final MethodHandle LITERLLM_SEARCH_REQUEST_FROM_JSON = LINKER.downcallHandle(
        LIB.find("literllm_search_request_from_json").or(() -> LIB.find("_literllm_search_request_from_json")).or(() -> LINKER.defaultLookup().find("literllm_search_request_from_json")).or(() -> LINKER.defaultLookup().find("_literllm_search_request_from_json")).orElseThrow(),
        FunctionDescriptor.of(ValueLayout.ADDRESS, ValueLayout.ADDRESS)
    );
    /**
     * Void free for one address.
     */
    static final MethodHandle LITERLLM_SEARCH_REQUEST_FREE = LINKER.downcallHandle(
        LIB.find("literllm_search_request_free").or(() -> LIB.find("_literllm_search_request_free")).or(() -> LINKER.defaultLookup().find("literllm_search_request_free")).or(() -> LINKER.defaultLookup().find("_literllm_search_request_free")).orElseThrow(),
        FunctionDescriptor.ofVoid(ValueLayout.ADDRESS)
    );
    /**
     * Optional, null when LIB lacks the bare name.
     */
    static final MethodHandle LITERLLM_OCR_RESPONSE_TO_JSON = LIB.find("literllm_ocr_response_to_json").map(s -> LINKER.downcallHandle(s, FunctionDescriptor.of(ValueLayout.ADDRESS, ValueLayout.ADDRESS))).orElse(null);
    /**
     * Required void free for one address.
     */
    static final MethodHandle LITERLLM_OCR_RESPONSE_FREE = LINKER.downcallHandle(
        LIB.find("literllm_ocr_response_free").or(() -> LIB.find("_literllm_ocr_response_free")).or(() -> LINKER.defaultLookup().find("literllm_ocr_response_free")).or(() -> LINKER.defaultLookup().find("_literllm_ocr_response_free")).orElseThrow(),
        FunctionDescriptor.ofVoid(ValueLayout.ADDRESS)
    );
    /**
     * One address in, one address out, required.
     */
    static final MethodHandle LITERLLM_OCR_REQUEST_FROM_JSON = LINKER.downcallHandle(
        LIB.find("literllm_ocr_request_from_json").or(() -> LIB.find("_literllm_ocr_request_from_json")).or(() -> LINKER.defaultLookup().find("literllm_ocr_request_from_json")).or(() -> LINKER.defaultLookup().find("_literllm_ocr_request_from_json")).orElseThrow(),
        FunctionDescriptor.of(ValueLayout.ADDRESS, ValueLayout.ADDRESS)
    );
    /**
     * Void free for one address.
     */
    static final MethodHandle LITERLLM_OCR_REQUEST_FREE = LINKER.downcallHandle(
        LIB.find("literllm_ocr_request_free").or(() -> LIB.find("_literllm_ocr_request_free")).or(() -> LINKER.defaultLookup().find("literllm_ocr_request_free")).or(() -> LINKER.defaultLookup().find("_literllm_ocr_request_free")).orElseThrow(),
        FunctionDescriptor.ofVoid(ValueLayout.ADDRESS)
    );
    /**
     * Optional, null when LIB lacks the bare name.
     */
    static final MethodHandle LITERLLM_FILE_OBJECT_TO_JSON = LIB.find("literllm_file_object_to_json").map(s -> LINKER.downcallHandle(s, FunctionDescriptor.of(ValueLayout.ADDRESS, ValueLayout.ADDRESS))).orElse(null);
    /**
     * Required void free for one address.
     */
    static final MethodHandle LITERLLM_FILE_OBJECT_FREE = LINKER.downcallHandle(
        LIB.find("literllm_file_object_free").or(() -> LIB.find("_literllm_file_object_free")).or(() -> LINKER.defaultLookup().find("literllm_file_object_free")).or(() -> LINKER.defaultLookup().find("_literllm_file_object_free")).orElseThrow(),
        FunctionDescriptor.ofVoid(ValueLayout.ADDRESS)
    );
    /**
     * One address in, one address out, required.
     */
    static final MethodHandle LITERLLM_CREATE_FILE_REQUEST_FROM_JSON = LINKER.downcallHandle(
        LIB.find("literllm_create_file_request_from_json").or(() -> LIB.find("_literllm_create_file_request_from_json")).or(() -> LINKER.defaultLookup().find("literllm_create_file_request_from_json")).or(() -> LINKER.defaultLookup().find("_literllm_create_file_request_from_json")).orElseThrow(),
        FunctionDescriptor.of(ValueLayout.ADDRESS, ValueLayout.ADDRESS)
    );
    /**
     * Void free for one address.
     */
    static final MethodHandle LITERLLM_CREATE_FILE_REQUEST_FREE = LINKER.downcallHandle(
        LIB.find("literllm_create_file_request_free").or(() -> LIB.find("_literllm_create_file_request_free")).or(() -> LINKER.defaultLookup().find("literllm_create_file_request_free")).or(() -> LINKER.defaultLookup().find("_literllm_create_file_request_free")).orElseThrow(),
        FunctionDescriptor.ofVoid(ValueLayout.ADDRESS)
    );
    /**
     * Optional, null when LIB lacks the bare name.
     */
    static final MethodHandle LITERLLM_DELETE_RESPONSE_TO_JSON = LIB.find("literllm_delete_response_to_json").map(s -> LINKER.downcallHandle(s, FunctionDescriptor.of(ValueLayout.ADDRESS, ValueLayout.ADDRESS))).orElse(null);
    /**
     * Required void free for one address.
     */
    static final MethodHandle LITERLLM_DELETE_RESPONSE_FREE = LINKER.downcallHandle(
        LIB.find("literllm_delete_response_free").or(() -> LIB.find("_literllm_delete_response_free")).or(() -> LINKER.defaultLookup().find("literllm_delete_response_free")).or(() -> LINKER.defaultLookup().find("_literllm_delete_response_free")).orElseThrow(),
        FunctionDescriptor.ofVoid(ValueLayout.ADDRESS)
    );
    /**
     * Optional, null when LIB lacks the bare name.
     */
    static final MethodHandle LITERLLM_FILE_LIST_RESPONSE_TO_JSON = LIB.find("literllm_file_list_response_to_json").map(s -> LINKER.downcallHandle(s, FunctionDescriptor.of(ValueLayout.ADDRESS, ValueLayout.ADDRESS))).orElse(null);
    /**
     * Required void free for one address.
     */
    static final MethodHandle LITERLLM_FILE_LIST_RESPONSE_FREE = LINKER.downcallHandle(
        LIB.find("literllm_file_list_response_free").or(() -> LIB.find("_literllm_file_list_response_free")).or(() -> LINKER.defaultLookup().find("literllm_file_list_response_free")).or(() -> LINKER.defaultLookup().find("_literllm_file_list_response_free")).orElseThrow(),
        FunctionDescriptor.ofVoid(ValueLayout.ADDRESS)
    );
    /**
     * One address in, one address out, required.
     */
    static final MethodHandle LITERLLM_FILE_LIST_QUERY_FROM_JSON = LINKER.downcallHandle(
        LIB.find("literllm_file_list_query_from_json").or(() -> LIB.find("_literllm_file_list_query_from_json")).or(() -> LINKER.defaultLookup().find("literllm_file_list_query_from_json")).or(() -> LINKER.defaultLookup().find("_literllm_file_list_query_from_json")).orElseThrow(),
        FunctionDescriptor.of(ValueLayout.ADDRESS, ValueLayout.ADDRESS)
    );
    /**
     * Void free for one address.
     */
    static final MethodHandle LITERLLM_FILE_LIST_QUERY_FREE = LINKER.downcallHandle(
        LIB.find("literllm_file_list_query_free").or(() -> LIB.find("_literllm_file_list_query_free")).or(() -> LINKER.defaultLookup().find("literllm_file_list_query_free")).or(() -> LINKER.defaultLookup().find("_literllm_file_list_query_free")).orElseThrow(),
        FunctionDescriptor.ofVoid(ValueLayout.ADDRESS)
    );
    /**
     * Optional, null when LIB lacks the bare name.
     */
    static final MethodHandle LITERLLM_BATCH_OBJECT_TO_JSON = LIB.find("literllm_batch_object_to_json").map(s -> LINKER.downcallHandle(s, FunctionDescriptor.of(ValueLayout.ADDRESS, ValueLayout.ADDRESS))).orElse(null);
    /**
     * Required void free for one address.
     */
    static final MethodHandle LITERLLM_BATCH_OBJECT_FREE = LINKER.downcallHandle(
        LIB.find("literllm_batch_object_free").or(() -> LIB.find("_literllm_batch_object_free")).or(() -> LINKER.defaultLookup().find("literllm_batch_object_free")).or(() -> LINKER.defaultLookup().find("_literllm_batch_object_free")).orElseThrow(),
        FunctionDescriptor.ofVoid(ValueLayout.ADDRESS)
    );
    /**
     * One address in, one address out, required.
     */
    static final MethodHandle LITERLLM_CREATE_BATCH_REQUEST_FROM_JSON = LINKER.downcallHandle(
        LIB.find("literllm_create_batch_request_from_json").or(() -> LIB.find("_literllm_create_batch_request_from_json")).or(() -> LINKER.defaultLookup().find("literllm_create_batch_request_from_json")).or(() -> LINKER.defaultLookup().find("_literllm_create_batch_request_from_json")).orElseThrow(),
        FunctionDescriptor.of(ValueLayout.ADDRESS, ValueLayout.ADDRESS)
    );
    /**
     * Void free for one address.
     */
    static final MethodHandle LITERLLM_CREATE_BATCH_REQUEST_FREE = LINKER.downcallHandle(
        LIB.find("literllm_create_batch_request_free").or(() -> LIB.find("_literllm_create_batch_request_free")).or(() -> LINKER.defaultLookup().find("literllm_create_batch_request_free")).or(() -> LINKER.defaultLookup().find("_literllm_create_batch_request_free")).orElseThrow(),
        FunctionDescriptor.ofVoid(ValueLayout.ADDRESS)
    );
    /**
     * Optional, null when LIB lacks the bare name.
     */
    static final MethodHandle LITERLLM_BATCH_LIST_RESPONSE_TO_JSON = LIB.find("literllm_batch_list_response_to_json").map(s -> LINKER.downcallHandle(s, FunctionDescriptor.of(ValueLayout.ADDRESS, ValueLayout.ADDRESS))).orElse(null);
    /**
     * Required void free for one address.
     */
    static final MethodHandle LITERLLM_BATCH_LIST_RESPONSE_FREE = LINKER.downcallHandle(
        LIB.find("literllm_batch_list_response_free").or(() -> LIB.find("_literllm_batch_list_response_free")).or(() -> LINKER.defaultLookup().find("literllm_batch_list_response_free")).or(() -> LINKER.defaultLookup().find("_literllm_batch_list_response_free")).orElseThrow(),
        FunctionDescriptor.ofVoid(ValueLayout.ADDRESS)
    );
    /**
     * One address in, one address out, required.
     */
    static final MethodHandle LITERLLM_BATCH_LIST_QUERY_FROM_JSON = LINKER.downcallHandle(
        LIB.find("literllm_batch_list_query_from_json").or(() -> LIB.find("_literllm_batch_list_query_from_json")).or(() -> LINKER.defaultLookup().find("literllm_batch_list_query_from_json")).or(() -> LINKER.defaultLookup().find("_literllm_batch_list_query_from_json")).orElseThrow(),
        FunctionDescriptor.of(ValueLayout.ADDRESS, ValueLayout.ADDRESS)
    );
    /**
     * Void free for one address.
     */
    static final MethodHandle LITERLLM_BATCH_LIST_QUERY_FREE = LINKER.downcallHandle(
        LIB.find("literllm_batch_list_query_free").or(() -> LIB.find("_literllm_batch_list_query_free")).or(() -> LINKER.defaultLookup().find("literllm_batch_list_query_free")).or(() -> LINKER.defaultLookup().find("_literllm_batch_list_query_free")).orElseThrow(),
        FunctionDescriptor.ofVoid(ValueLayout.ADDRESS)
    );
    /**
     * One address in, one address out, required.
     */
    static final MethodHandle LITERLLM_WAIT_FOR_BATCH_CONFIG_FROM_JSON = LINKER.downcallHandle(
        LIB.find("literllm_wait_for_batch_config_from_json").or(() -> LIB.find("_literllm_wait_for_batch_config_from_json")).or(() -> LINKER.defaultLookup().find("literllm_wait_for_batch_config_from_json")).or(() -> LINKER.defaultLookup().find("_literllm_wait_for_batch_config_from_json")).orElseThrow(),
        FunctionDescriptor.of(ValueLayout.ADDRESS, ValueLayout.ADDRESS)
    );
    /**
     * Void free for one address.
     */
    static final MethodHandle LITERLLM_WAIT_FOR_BATCH_CONFIG_FREE = LINKER.downcallHandle(
        LIB.find("literllm_wait_for_batch_config_free").or(() -> LIB.find("_literllm_wait_for_batch_config_free")).or(() -> LINKER.defaultLookup().find("literllm_wait_for_batch_config_free")).or(() -> LINKER.defaultLookup().find("_literllm_wait_for_batch_config_free")).orElseThrow(),
        FunctionDescriptor.ofVoid(ValueLayout.ADDRESS)
    );
    /**
     * Optional, null when LIB lacks the bare name.
     */
    static final MethodHandle LITERLLM_RESPONSE_OBJECT_TO_JSON = LIB.find("literllm_response_object_to_json").map(s -> LINKER.downcallHandle(s, FunctionDescriptor.of(ValueLayout.ADDRESS, ValueLayout.ADDRESS))).orElse(null);
    /**
     * Required void free for one address.
     */
    static final MethodHandle LITERLLM_RESPONSE_OBJECT_FREE = LINKER.downcallHandle(
        LIB.find("literllm_response_object_free").or(() -> LIB.find("_literllm_response_object_free")).or(() -> LINKER.defaultLookup().find("literllm_response_object_free")).or(() -> LINKER.defaultLookup().find("_literllm_response_object_free")).orElseThrow(),
        FunctionDescriptor.ofVoid(ValueLayout.ADDRESS)
    );
    /**
     * One address in, one address out, required.
     */
    static final MethodHandle LITERLLM_CREATE_RESPONSE_REQUEST_FROM_JSON = LINKER.downcallHandle(
        LIB.find("literllm_create_response_request_from_json").or(() -> LIB.find("_literllm_create_response_request_from_json")).or(() -> LINKER.defaultLookup().find("literllm_create_response_request_from_json")).or(() -> LINKER.defaultLookup().find("_literllm_create_response_request_from_json")).orElseThrow(),
        FunctionDescriptor.of(ValueLayout.ADDRESS, ValueLayout.ADDRESS)
    );
    /**
     * Void free for one address.
     */
    static final MethodHandle LITERLLM_CREATE_RESPONSE_REQUEST_FREE = LINKER.downcallHandle(
        LIB.find("literllm_create_response_request_free").or(() -> LIB.find("_literllm_create_response_request_free")).or(() -> LINKER.defaultLookup().find("literllm_create_response_request_free")).or(() -> LINKER.defaultLookup().find("_literllm_create_response_request_free")).orElseThrow(),
        FunctionDescriptor.ofVoid(ValueLayout.ADDRESS)
    );
    /**
     * Void free for one address, required, with a supplier-less orElseThrow. No other handle in
     * this class returns or accepts a value named singleflight.
     */
    static final MethodHandle LITERLLM_SINGLEFLIGHT_RESULT_FREE = LINKER.downcallHandle(
        LIB.find("literllm_singleflight_result_free").or(() -> LIB.find("_literllm_singleflight_result_free")).or(() -> LINKER.defaultLookup().find("literllm_singleflight_result_free")).or(() -> LINKER.defaultLookup().find("_literllm_singleflight_result_free")).orElseThrow(),
        FunctionDescriptor.ofVoid(ValueLayout.ADDRESS)
    );

}
