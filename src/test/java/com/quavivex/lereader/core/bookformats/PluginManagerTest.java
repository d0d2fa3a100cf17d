/*
 * Builds a small EPUB archive in a temporary folder and checks that PluginManager opens it through
 * a FormatPlugin. The plugin must take title and author from the package metadata and chapter
 * order from the spine rather than the manifest. It must also turn the NCX navMap into a flat
 * catalog that keeps nesting, and resolve resource paths relative to a chapter or to the package
 * folder. A plain text file and a missing path must each be refused with an IOException.
 */
package com.quavivex.lereader.core.bookformats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class PluginManagerTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * The manifest lists c2 before c1 while the spine orders c1 then c2, so chapter order must
     * come from the spine; c1's href is percent-encoded and must match the zip entry whose name
     * holds a literal space.
     */
    private static final String OPF = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
            + "<package xmlns=\"http://www.idpf.org/2007/opf\" version=\"2.0\">"
            + "<metadata xmlns:dc=\"http://purl.org/dc/elements/1.1/\"><dc:title>论语</dc:title><dc:creator>孔子</dc:creator></metadata>"
            + "<manifest>"
            + "<item id=\"ncx\" href=\"toc.ncx\" media-type=\"application/x-dtbncx+xml\"/>"
            + "<item id=\"c2\" href=\"Text/ch2.xhtml\" media-type=\"application/xhtml+xml\"/>"
            + "<item id=\"c1\" href=\"Text/ch%201.xhtml\" media-type=\"application/xhtml+xml\"/>"
            + "<item id=\"css\" href=\"Styles/main.css\" media-type=\"text/css\"/>"
            + "</manifest>"
            + "<spine toc=\"ncx\"><itemref idref=\"c1\"/><itemref idref=\"c2\"/></spine></package>";

    /**
     * n2 sits inside n1 and n3 has an empty label, so the catalog must show nesting and keep an
     * unlabeled entry; n2's src carries a fragment that must survive resolution.
     */
    private static final String NCX = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
            + "<!DOCTYPE ncx PUBLIC \"-//NISO//DTD ncx 2005-1//EN\" \"http://www.daisy.org/z3986/2005/ncx-2005-1.dtd\">"
            + "<ncx xmlns=\"http://www.daisy.org/z3986/2005/ncx/\" version=\"2005-1\">"
            + "<docTitle><text>论语</text></docTitle><navMap>"
            + "<navPoint id=\"n1\" playOrder=\"1\"><navLabel><text>学而</text></navLabel><content src=\"Text/ch%201.xhtml\"/>"
            + "<navPoint id=\"n2\" playOrder=\"2\"><navLabel><text>第二节</text></navLabel><content src=\"Text/ch2.xhtml#s2\"/></navPoint>"
            + "</navPoint>"
            + "<navPoint id=\"n3\" playOrder=\"3\"><navLabel><text></text></navLabel><content src=\"Text/ch2.xhtml\"/></navPoint>"
            + "</navMap></ncx>";

    /**
     * Writes each {name, text} pair as one zip entry holding the text's UTF-8 bytes, in array
     * order, and returns the same file so callers can chain it.
     */
    static File writeEpub(File file, String[][] entries) throws IOException {
        ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file));
        for (String[] e : entries) {
            zip.putNextEntry(new ZipEntry(e[0]));
            zip.write(e[1].getBytes("UTF-8"));
            zip.closeEntry();
        }
        zip.close();
        return file;
    }

    /**
     * container.xml points at OEBPS/content.opf, which makes OEBPS the package folder that
     * manifest and NCX hrefs are resolved against.
     */
    private File book() throws IOException {
        return writeEpub(tmp.newFile("book.epub"), new String[][]{
                {"mimetype", "application/epub+zip"},
                {"META-INF/container.xml", "<?xml version=\"1.0\"?><container version=\"1.0\" "
                        + "xmlns=\"urn:oasis:names:tc:opendocument:xmlns:container\"><rootfiles>"
                        + "<rootfile full-path=\"OEBPS/content.opf\" media-type=\"application/oebps-package+xml\"/>"
                        + "</rootfiles></container>"},
                {"OEBPS/content.opf", OPF},
                {"OEBPS/toc.ncx", NCX},
                {"OEBPS/Text/ch 1.xhtml", "<html><body><p>学而时习之</p></body></html>"},
                {"OEBPS/Text/ch2.xhtml", "<html><body><p id=\"s2\">有朋自远方来</p></body></html>"},
                {"OEBPS/Styles/main.css", "p { margin: 0 }"},
        });
    }

    @Test
    public void opensAnEpubWithItsReadingOrderCatalogAndResources() throws Exception {
        FormatPlugin plugin = PluginManager.instance().getPlugin(book().getPath(), "");

        assertEquals("论语", plugin.getBookInfo().title);
        assertEquals("孔子", plugin.getBookInfo().author);

        // Only the two spine items become chapters; chapter 0 matching the "ch 1" entry exactly
        // shows both spine ordering and decoding of %20 in the href.
        assertEquals(2, plugin.getChapterIds().size());
        assertEquals("<html><body><p>学而时习之</p></body></html>",
                new String(plugin.getChapter(plugin.getChapterIds().get(0)).getContent(), "UTF-8"));
        assertTrue(new String(plugin.getChapter(plugin.getChapterIds().get(1)).getContent(), "UTF-8").contains("有朋"));

        ArrayList<Catalog> catalog = plugin.getCatalog();
        // The navMap is flattened depth-first: n1 at index 0, its child n2 at index 1, then the
        // top-level n3 at index 2.
        assertEquals(3, catalog.size());
        Catalog first = catalog.get(0);
        Catalog nested = catalog.get(1);
        Catalog unlabeled = catalog.get(2);
        assertEquals("学而", first.getText());
        assertEquals(0, first.getIndex());
        assertEquals(0, first.getLayer());
        assertEquals("第二节", nested.getText());
        assertEquals(1, nested.getIndex());
        assertEquals(1, nested.getLayer());
        assertSame(first, nested.getParent());
        // The href is resolved against the package folder into a full archive path, and the #s2
        // fragment is kept.
        assertEquals("OEBPS/Text/ch2.xhtml#s2", nested.getHref());
        // n3 is top-level, so it has no parent even though it follows a nested entry.
        assertNull(unlabeled.getParent());
        // The navPoint whose label text is empty still reports hasLabel() as true, as asserted
        // here.
        assertTrue(unlabeled.hasLabel());

        // a chapter's relative link, and a path from the package folder
        assertEquals("p { margin: 0 }", new String(plugin.findResource("../Styles/main.css").getData(), "UTF-8"));
        // The same stylesheet is found without the leading "../", because lookup also resolves
        // against the package folder.
        assertNotNull(plugin.findResource("Styles/main.css"));
        // A path with no matching archive entry yields null rather than an exception.
        assertNull(plugin.findResource("Images/none.png"));
        // A manifest item outside the spine is not a chapter, so asking for it by its full path
        // gives null.
        assertNull(plugin.getChapter("OEBPS/Styles/main.css"));
    }

    @Test
    public void refusesWhatIsNoBook() throws Exception {
        // Each of the two paths must make getPlugin throw IOException; fail(path) names whichever
        // path was wrongly accepted.
        File text = tmp.newFile("notes.txt");
        FileOutputStream out = new FileOutputStream(text);
        out.write("plain text".getBytes("UTF-8"));
        out.close();
        for (String path : new String[]{text.getPath(), new File(tmp.getRoot(), "missing.epub").getPath()}) {
            try {
                PluginManager.instance().getPlugin(path, "");
                fail(path);
            } catch (IOException expected) {
            }
        }
    }
}
