/*
 * Reads the zip entry names of an APK to find the native ABI folders it contains.
 */
package lib.engine.core.pkg.abi;

import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public final class AbiUtils {

    private static final String LIB_PREFIX = "lib/";

    private AbiUtils() {
    }

    /** The ABIs the APK ships native code for (its {@code lib/<abi>/} folders); empty on any error. */
    public static Set<String> getAbis(String apkPath) {
        Set<String> abis = new HashSet<>();
        ZipFile zip = null;
        try {
            zip = new ZipFile(apkPath);
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                String name = entries.nextElement().getName();
                if (!name.startsWith(LIB_PREFIX)) {
                    continue;
                }
                // Finds the slash after the ABI name: for "lib/arm64-v8a/libx.so" it is at 13,
                // which gives "arm64-v8a"; a file placed directly in lib/ has no such slash and is
                // skipped.
                int slash = name.indexOf('/', LIB_PREFIX.length());
                if (slash > LIB_PREFIX.length()) {
                    abis.add(name.substring(LIB_PREFIX.length(), slash));
                }
            }
        } catch (Exception e) {
            // Any error drops the ABIs already found and returns an empty set.
            return new HashSet<>();
        } finally {
            // Closes the zip on every path; a failed close is ignored.
            if (zip != null) {
                try {
                    zip.close();
                } catch (Exception ignored) {
                    // nothing to do
                }
            }
        }
        return abis;
    }
}
