// Stand-in for Kotlin's Charsets under the shrunk name the code uses; hands on to kotlin-stdlib.
package J1;

import java.nio.charset.Charset;

import kotlin.text.Charsets;

public final class a_2 {
    public static final Charset a = Charsets.UTF_8;
}
