/*
 * Tests BundleSelectedFeatures.main end to end: setup writes a mapping file in which a feature
 * lists jars or other features, and fills a jars folder. Each test calls main with the mapping
 * path, a feature list, the source folder and the target folder, then checks what landed in libs
 * and what was printed.
 */
package com.calneVik;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class BundleSelectedFeaturesTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    File mapping;
    File jars;
    File libs;

    @Before
    public void setUp() throws Exception {
        mapping = tmp.newFile("mapping.properties");
        // "app" names "base", which names a.jar and b.jar, so expanding app must recurse one
        // level.
        write(mapping, "base=a.jar, b.jar\napp=base,c.jar\n");
        jars = tmp.newFolder("jars");
        for (String jar : new String[] {"a.jar", "b.jar", "c.jar", "d.jar", "e.jar"}) {
            write(new File(jars, jar), "content of " + jar);
        }
        libs = tmp.newFolder("libs");
    }

    static void write(File file, String text) throws Exception {
        Files.write(file.toPath(), text.getBytes("UTF-8"));
    }

    static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), "UTF-8");
    }

    String run(String... args) {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Output is swapped for a buffer so the printed lines can be compared; restoring it in
        // finally keeps later tests printing normally even if main throws.
        System.setOut(new PrintStream(printed, true));
        try {
            BundleSelectedFeatures.main(args);
        } finally {
            System.setOut(out);
        }
        return printed.toString();
    }

    String[] libNames() {
        String[] names = libs.list();
        Arrays.sort(names);
        return names;
    }

    @Test
    public void copiesListedJarsAndExpandedFeatures() throws Exception {
        // missing.jar has no file and unknown has no mapping entry; both are expected to be
        // skipped without failing, and e.jar, never named, stays uncopied.
        String printed = run(mapping.getPath(), "app, d.jar, missing.jar, unknown", jars.getPath(), libs.getPath());

        assertArrayEquals(new String[] {"a.jar", "b.jar", "c.jar", "d.jar"}, libNames());
        for (String jar : libNames()) {
            assertEquals("content of " + jar, read(new File(libs, jar)));
        }
        String nl = System.lineSeparator();
        // One line per expanded list, outermost first, with each value printed exactly as written
        // in the mapping file.
        assertEquals("features = app, d.jar, missing.jar, unknown" + nl + "features = base,c.jar" + nl
                + "features = a.jar, b.jar" + nl, printed);
    }

    @Test
    public void existingJarInLibsIsNotOverwritten() throws Exception {
        write(new File(libs, "a.jar"), "already there");

        String printed = run(mapping.getPath(), "a.jar", jars.getPath(), libs.getPath());

        assertEquals("features = a.jar" + System.lineSeparator(), printed);
        assertEquals("already there", read(new File(libs, "a.jar")));
    }

    @Test
    public void badArgumentsCopyNothing() throws Exception {
        // Only three of the four arguments are given.
        assertTrue(run(mapping.getPath(), "a.jar", jars.getPath())
                .startsWith("Enter all mandatory arguments"));

        File absent = new File(tmp.getRoot(), "absent.properties");
        assertTrue(run(absent.getPath(), "a.jar", jars.getPath(), libs.getPath()).contains(absent.getPath()));

        assertEquals("", run(mapping.getPath(), "", jars.getPath(), libs.getPath()));

        // Checked after all three runs, so none of them copied anything.
        assertEquals(0, libNames().length);
    }
}
