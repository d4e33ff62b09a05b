/*
 * Gzips UTF-8 text and stores the compressed bytes in a String, and reverses that. The String
 * carries the bytes through ISO-8859-1, which maps each byte value 0–255 to exactly one char and
 * back. So decompress only works on a string that compress produced and that has not been altered
 * or re-encoded since.
 */
package zalvilia.nfcchecklist.cloud

import java.io.BufferedOutputStream
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.nio.charset.StandardCharsets
import java.util.zip.GZIPInputStream
import java.util.zip.GZIPOutputStream

object Compressor {
    fun compress(text: String): String {
        val uncompressedBytes = text.toByteArray(StandardCharsets.UTF_8)
        val byteArrayOutputStream = ByteArrayOutputStream()
        val gzipOutputStream = GZIPOutputStream(BufferedOutputStream(byteArrayOutputStream))
        gzipOutputStream.write(uncompressedBytes)
        // Closing the gzip stream writes the trailer and flushes the buffer into the byte array;
        // reading the array before this would give truncated data.
        gzipOutputStream.close()
        byteArrayOutputStream.close()
        val compressedBytes = byteArrayOutputStream.toByteArray()
        return String(compressedBytes, StandardCharsets.ISO_8859_1)
    }

    /**
     * Uncompress bytes to string.
     */
    fun decompress(text: String): String {
        val compressedBytes = text.toByteArray(StandardCharsets.ISO_8859_1)
        val byteArrayInputStream = ByteArrayInputStream(compressedBytes)
        val gzipInputStream = GZIPInputStream(byteArrayInputStream)
        val buffer = ByteArray(BUFFER_SIZE)
        var length: Int
        val byteArrayOutputStream = ByteArrayOutputStream()
        while (true) {
            length = gzipInputStream.read(buffer, 0, buffer.size)
            // A negative count marks the end of the gzip data.
            if (length < 0) break
            byteArrayOutputStream.write(buffer, 0, length)
        }
        gzipInputStream.close()
        byteArrayOutputStream.close()
        val uncompressedBytes = byteArrayOutputStream.toByteArray()
        return String(uncompressedBytes, StandardCharsets.UTF_8)
    }

    /**
     * Bytes read per pass; the size of the result does not depend on it.
     */
    private const val BUFFER_SIZE = 4 * 1024
}
