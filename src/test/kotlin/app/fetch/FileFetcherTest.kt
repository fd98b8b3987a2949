/*
 * Checks that FileFetcher's factory turns a local file into a SourceResult. It writes three bytes
 * to a temporary .png file and fetches it. The result must be marked as read from disk, carry the
 * MIME type taken from the extension, and stream back exactly the written bytes.
 */
package app.fetch

import app.image.DataSource
import app.imageloader.ImageLoaderHolder
import coil.request.Options
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class FileFetcherTest {
    @Test
    fun fetchesFileAsDiskSourceTypedByItsExtension() {
        val file = File.createTempFile("poster", ".png").apply { writeBytes(byteArrayOf(1, 2, 3)); deleteOnExit() }
        val context = RuntimeEnvironment.getApplication()
        val fetcher = FileFetcher.FileFactory()
            .create(file, Options(context), ImageLoaderHolder.getImageLoader(context))

        // A fetch that returns another kind of result fails this cast with a ClassCastException.
        val result = runBlocking { fetcher.fetch() } as SourceResult

        assertEquals(DataSource.DISK, result.dataSource)
        assertEquals("image/png", result.mimeType)
        result.source.use { assertArrayEquals(byteArrayOf(1, 2, 3), it.source.readByteArray()) }
    }
}
