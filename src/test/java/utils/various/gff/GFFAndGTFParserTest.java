/*
 * Checks that GFFParser reads entries and builds its lookup and name lists from them, and that
 * GTFParser pulls gene IDs out of GTF attributes. It also checks how Gene orders itself by contig
 * and start.
 */
package utils.various.gff;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.LinkedList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import utils.entities.GFFEntry;
import utils.entities.GTFEntry;
import utils.entities.Gene;

public class GFFAndGTFParserTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void gffEntriesAreGroupedPerSequenceWithDistinctTypesAndIDs() throws Exception {
		File gff = folder.newFile("a.gff");
		Files.writeString(gff.toPath(), "##gff-version 3\n"
				+ "chr2\tsrc\tgene\t10\t90\t.\t+\t.\tID=g1\n"
				+ "chr1\tsrc\texon\t5\t50\t.\t-\t0\tID=e1\n"
				+ "#comment\n"
				+ "chr2\tsrc\texon\t10\t40\t.\t+\t0\tID=e2\n");

		GFFParser parser = new GFFParser();
		// The ##gff-version line and the #comment line are skipped, leaving three entries in file
		// order.
		LinkedList<GFFEntry> entries = parser.parse(gff);

		assertEquals(3, entries.size());
		// formatForOutput gives back the nine tab-separated columns just as they were read.
		assertEquals("chr1\tsrc\texon\t5\t50\t.\t-\t0\tID=e1", entries.get(1).formatForOutput());
		// Sequence IDs keep the order in which they were first seen, so chr2 comes before chr1.
		assertEquals(Arrays.asList("chr2", "chr1"), new LinkedList<String>(parser.gffEntryLookup.keySet()));
		assertEquals(Arrays.asList(entries.get(0), entries.get(2)), parser.gffEntryLookup.get("chr2"));
		// Each type is listed once in first-seen order, although exon occurs twice.
		assertEquals(Arrays.asList("gene", "exon"), parser.typeNames);
		assertEquals(Arrays.asList("chr2", "chr1"), parser.seqIDs);
	}

	@Test
	public void gtfGeneIDIsTheFirstAttributesQuotedValue() throws Exception {
		File gtf = folder.newFile("a.gtf");
		Files.writeString(gtf.toPath(), "#comment\n"
				+ "chr1\tsrc\texon\t1\t100\t.\t+\t.\tgene_id \"g1\"; transcript_id \"t1\";\n"
				+ "chr1\tsrc\texon\t200\t300\t.\t+\t.\tgene_id \"g2\"; transcript_id \"t2\";\n");

		LinkedList<GTFEntry> entries = GTFParser.parse(gtf);

		assertEquals(2, entries.size());
		// The gene ID is the quoted value of the first attribute, without its quotes.
		assertEquals("g1", entries.get(0).geneID);
		assertEquals("g2", entries.get(1).geneID);
		assertEquals(200, entries.get(1).start);
	}

	/**
	 * Builds a Gene with only the two fields that compareTo reads in these tests.
	 */
	static Gene gene(String contigName, int start) {
		Gene gene = new Gene();
		gene.contigName = contigName;
		gene.start = start;
		return gene;
	}

	@Test
	public void genesCompareByContigThenStart() {
		// Contig names are compared ignoring case, and compareTo returns exactly -1, 0 or 1.
		assertEquals(0, gene("chr1", 10).compareTo(gene("CHR1", 10)));
		assertEquals(-1, gene("chr1", 10).compareTo(gene("chr1", 20)));
		assertEquals(1, gene("chr1", 20).compareTo(gene("chr1", 10)));
		assertEquals(1, gene("chr2", 5).compareTo(gene("chr1", 10)));
	}
}
