/*
 * Checks that Extractor looks up each term from a terms file in a tab-separated lookup file,
 * matching on the column whose index is given as the last argument. For each term, in terms-file
 * order, the output line holds the trimmed term followed by either the whole matching lookup line
 * or "no hit".
 */
package utils.various;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ExtractorTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void writesLookupLineOrNoHitPerTermInTermsOrder() throws Exception {
		File terms = folder.newFile("terms.txt");
		Files.writeString(terms.toPath(), "geneB\ngeneX\n  geneA  \n");
		File lookup = folder.newFile("lookup.txt");
		Files.writeString(lookup.toPath(), "1\tgeneA\tkinase\n2\tgeneB\tligase\n3\tgeneC\tprotease\n");
		File out = new File(folder.getRoot(), "out.txt");

		// Index 1 is the lookup's second column, so the gene names match and the "1"/"2" numbers
		// are only carried along in the output.
		Extractor.main(new String[] {terms.getPath(), lookup.getPath(), out.getPath(), "1"});

		assertEquals("geneB\t2\tgeneB\tligase\ngeneX\tno hit\ngeneA\t1\tgeneA\tkinase\n", Files.readString(out.toPath()));
	}
}
