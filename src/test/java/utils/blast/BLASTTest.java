/*
 * Runs the BLAST tools end to end on small inputs written to temporary files: the tabular parser,
 * top-hit extraction from XML and tabular results, table output of a parsed result, and the
 * plain-text amplicon report counter. Programs that print to the console are run through
 * captureOutput and their text is searched. Programs that write files are checked against the
 * whole expected file. The XML fixture is assembled from the hit and hsp builders, so each field's
 * value is visible in the test.
 */
package utils.blast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import utils.blast.xmlparser.BLASTHit;
import utils.blast.xmlparser.BLASTResult;

public class BLASTTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Twelve tab-separated columns per row: q1 has two HSPs against s1 and one against s2, and q2
	 * has one against s3.
	 */
	static final String TABLE = "q1\ts1\t98.50\t200\t3\t0\t1\t200\t11\t210\t1e-100\t370\n"
			+ "q1\ts1\t90.00\t50\t5\t0\t250\t299\t300\t349\t2.5e-10\t60.2\n"
			+ "q1\ts2\t85.00\t100\t15\t1\t1\t100\t1\t100\t3E-20\t100\n"
			+ "q2\ts3\t100.00\t30\t0\t0\t1\t30\t1\t30\t0.001\t55.4\n";

	/**
	 * Header of the standard tabular outputs, with a leading space and a trailing tab.
	 */
	static final String STANDARD_HEADER = " Query id\tSubject id\t% identity\talignment length\tmismatches\tgap openings\tq. start\tq. end\ts. start\ts. end\te-value\tbit score\t\n";

	File write(String name, String text) throws Exception {
		File file = new File(folder.getRoot(), name);
		Files.writeString(file.toPath(), text);
		return file;
	}

	static String captureOutput(Runnable program) {
		PrintStream original = System.out;
		ByteArrayOutputStream captured = new ByteArrayOutputStream();
		// System.out is swapped for a buffer and restored in finally, so a failing program still
		// leaves the console intact.
		System.setOut(new PrintStream(captured));
		try {
			program.run();
		} finally {
			System.setOut(original);
		}
		return captured.toString();
	}

	static String hit(String id, String def, int length, String hsps) {
		return "<Hit><Hit_id>" + id + "</Hit_id><Hit_def>" + def + "</Hit_def><Hit_len>" + length + "</Hit_len><Hit_hsps>" + hsps + "</Hit_hsps></Hit>\n";
	}

	static String hsp(int num, String bits, String evalue, int queryFrom, int queryTo, int hitFrom, int hitTo, int identity, int gaps, int alignLength, String qseq, String hseq) {
		// Score is always 99, positives equal identities, and the midline is left empty.
		return "<Hsp><Hsp_num>" + num + "</Hsp_num><Hsp_bit-score>" + bits + "</Hsp_bit-score><Hsp_score>99</Hsp_score><Hsp_evalue>" + evalue
				+ "</Hsp_evalue><Hsp_query-from>" + queryFrom + "</Hsp_query-from><Hsp_query-to>" + queryTo + "</Hsp_query-to><Hsp_hit-from>" + hitFrom
				+ "</Hsp_hit-from><Hsp_hit-to>" + hitTo + "</Hsp_hit-to><Hsp_query-frame>1</Hsp_query-frame><Hsp_hit-frame>1</Hsp_hit-frame><Hsp_identity>" + identity
				+ "</Hsp_identity><Hsp_positive>" + identity + "</Hsp_positive><Hsp_gaps>" + gaps + "</Hsp_gaps><Hsp_align-len>" + alignLength
				+ "</Hsp_align-len><Hsp_qseq>" + qseq + "</Hsp_qseq><Hsp_hseq>" + hseq + "</Hsp_hseq><Hsp_midline></Hsp_midline></Hsp>\n";
	}

	/**
	 * Query contig1 has three hits: a self-hit under a BLAST-made ID whose definition starts with
	 * contig1, a contig5 hit with two HSPs, and a contig7 hit with its own ID. Query contig2 has
	 * no hits, only a message.
	 */
	static final String XML = "<?xml version=\"1.0\"?>\n"
			+ "<!DOCTYPE BlastOutput PUBLIC \"-//NCBI//NCBI BlastOutput/EN\" \"http://www.ncbi.nlm.nih.gov/dtd/NCBI_BlastOutput.dtd\">\n"
			+ "<BlastOutput><BlastOutput_program>blastn</BlastOutput_program><BlastOutput_iterations>\n"
			+ "<Iteration><Iteration_iter-num>1</Iteration_iter-num><Iteration_query-ID>Query_1</Iteration_query-ID>"
			+ "<Iteration_query-def>contig1 first contig</Iteration_query-def><Iteration_query-len>120</Iteration_query-len><Iteration_hits>\n"
			+ hit("gnl|BL_ORD_ID|0", "contig1 first contig", 120, hsp(1, "222.5", "1.5e-60", 1, 120, 1, 120, 120, 0, 120, "ACGT", "ACGT"))
			+ hit("gnl|BL_ORD_ID|4", "contig5 paralog", 150, hsp(1, "150.2", "2e-40", 1, 10, 21, 29, 8, 2, 11, "ACGTTACG-TA", "ACG-TACGGTC")
					+ hsp(2, "40.1", "0.002", 80, 100, 100, 80, 20, 0, 21, "A", "A"))
			+ hit("contig7", "No definition line", 90, hsp(1, "60", "3e-12", 5, 44, 1, 40, 38, 0, 40, "A", "A"))
			+ "</Iteration_hits></Iteration>\n"
			+ "<Iteration><Iteration_iter-num>2</Iteration_iter-num><Iteration_query-ID>Query_2</Iteration_query-ID><Iteration_query-def>contig2</Iteration_query-def>"
			+ "<Iteration_query-len>80</Iteration_query-len><Iteration_hits></Iteration_hits><Iteration_message>No hits found</Iteration_message></Iteration>\n"
			+ "</BlastOutput_iterations></BlastOutput>\n";

	@Test
	public void tableParserGathersHSPsOfOneQueryHitPairUnderOneHit() throws Exception {
		File table = write("table.txt", TABLE);
		String output = captureOutput(() -> BLASTTableParser.main(new String[] {table.getPath(), "false"}));

		// Splitting with limit -1 keeps trailing pieces, so the piece count minus one counts the
		// s1 hit headers; a single header means both s1 rows share one hit.
		assertEquals(1, output.split("\\+\\+\\+\\+hit: s1\n", -1).length - 1);
		assertTrue(output.contains("&&&HSP: 1\nalignment length: 50\nidentityPercent: 90.0\ne-value: 2.5E-10\n"));
		// Four HSPs over two queries, one per table row.
		assertTrue(output.contains("number of queries in BLASTResult object = 2\ntotal number of HSPs in BLASTResult object = 4\n"));
	}

	@Test
	public void tableParserReadsTheFiveExtendedColumns() throws Exception {
		// The five extra columns are query length, subject length, titles, total query coverage
		// and per-HSP coverage.
		File table = write("extended.txt", "q1\ts1\t98.50\t200\t3\t0\t1\t200\t11\t210\t1e-100\t370\t300\t400\tsubject one title\t90\t67\n"
				+ "q1\ts1\t90.00\t50\t5\t0\t250\t299\t300\t349\t2.5e-10\t60.2\t300\t400\tsubject one title\t90\t17\n");
		String output = captureOutput(() -> BLASTTableParser.main(new String[] {table.getPath(), "true"}));
		assertTrue(output.contains("total number of HSPs in BLASTResult object = 2\n"));

		BLASTHit hit = BLASTTableParser.parseBLASTOutputTable(table, true).blastQueries.get(0).blastHits.get(0);
		assertEquals("subject one title", hit.allTitles);
		assertEquals(300, hit.queryLength);
		assertEquals(400, hit.subjectLength);
		assertEquals(90, hit.totalQueryCoverage);
		assertEquals(17, hit.hspList.get(1).queryCoverageHSPOnly);
	}

	@Test
	public void topHitsFromXMLDropSelfHitsAndKeepTheFirstHSPOfEachHit() throws Exception {
		File xml = write("result.xml", XML);
		File out = new File(folder.getRoot(), "top.txt");

		// The inputs are followed by false for the standard layout, then 2 and 0; for each query,
		// the first two hits left after the self-hit is dropped are written.
		GetTopBLASTHits.main(new String[] {xml.getPath(), out.getPath(), "false", "2", "0"});

		// For contig5: 100 * 8 / 11 = 72.72727 percent, 11 - 8 - 2 = 1 mismatch and 2 gap
		// openings. For contig7: 38 / 40 = 95.0 percent and 2 mismatches. Each row uses its hit's
		// first HSP.
		assertEquals(STANDARD_HEADER
				+ "contig1\tcontig5\t72.72727\t11\t1\t2\t1\t10\t21\t29\t2.0E-40\t150.2\t\n"
				+ "contig1\tcontig7\t95.0\t40\t2\t0\t5\t44\t1\t40\t3.0E-12\t60.0\t\n", Files.readString(out.toPath()));
	}

	@Test
	public void topHitsSkipTheExcludedHitsInExtendedAndTableInput() throws Exception {
		File xml = write("result.xml", XML);
		File out = new File(folder.getRoot(), "top.txt");
		// With 1 and 1, the first remaining hit, contig5, is passed over and only contig7 is
		// written, here in the extended layout with lengths.
		GetTopBLASTHits.main(new String[] {xml.getPath(), out.getPath(), "true", "1", "1"});
		assertEquals("query name\tquery length\thit name\thit length\tHSP #\te-value\tscore\tbit score\talignment length\tidentity\tidentity %\tquery from\tquery to\thit from\thit to\n"
				+ "contig1\t120\tcontig7\t90\t1\t3.0E-12\t99.0\t60.0\t40\t38\t95.0\t5\t44\t1\t40\t\n", Files.readString(out.toPath()));

		File table = write("table.txt", TABLE);
		// For the table, q1's first hit s1 is passed over and s2 is written; q2 has only s3, so
		// nothing is written for it.
		GetTopBLASTHits.main(new String[] {table.getPath(), out.getPath(), "false", "1", "1"});
		assertEquals(STANDARD_HEADER + "q1\ts2\t85.0\t100\t15\t1\t1\t100\t1\t100\t3.0E-20\t100.0\t\n", Files.readString(out.toPath()));
	}

	@Test
	public void resultAsTableWritesEveryHSP() throws Exception {
		BLASTResult result = BLASTTableParser.parseBLASTOutputTable(write("table.txt", TABLE), false);
		File out = new File(folder.getRoot(), "all.txt");

		result.outputResultAsTable(out);

		// Numbers are rewritten rather than copied: 1e-100 becomes 1E-100, 0.001 becomes 1E-3 and
		// 370 becomes 370.0.
		assertEquals(STANDARD_HEADER
				+ "q1\ts1\t98.5\t200\t3\t0\t1\t200\t11\t210\t1E-100\t370.0\t\n"
				+ "q1\ts1\t90.0\t50\t5\t0\t250\t299\t300\t349\t2.5E-10\t60.2\t\n"
				+ "q1\ts2\t85.0\t100\t15\t1\t1\t100\t1\t100\t3E-20\t100.0\t\n"
				+ "q2\ts3\t100.0\t30\t0\t0\t1\t30\t1\t30\t1E-3\t55.4\t\n", Files.readString(out.toPath()));
	}

	@Test
	public void ampliconTopHitsAreCountedFromThePlainTextReport() throws Exception {
		// ExtractTopBLASTHits is run with no arguments, so its inputs are written under this fixed
		// folder and deleted in finally.
		String folderPath = "C:\\Documents and Settings\\jdoe\\Desktop\\nextgen stuff\\sample\\";
		String lines = "         (412 letters)\n\nSearching.....done\n\n                   Score    E\nSequences producing significant alignments:      (bits) Value\n\n";
		File[] inputs = {
			new File(folderPath + "cap3 analysis\\v7\\truncated\\allContigs.msf.cap.contigs"),
			new File(folderPath + "ampliconSeqs.fasta"),
			new File(folderPath + "cap3 analysis\\v7\\truncated\\allContigs.blast.txt")};
		try {
			Files.writeString(inputs[0].toPath(), ">Contig1\nACGT\n>Contig2\nACGT\n>Contig3\nACGT\n");
			Files.writeString(inputs[1].toPath(), ">amp1\nACGTACGT\n>amp2\nGGGG\n");
			// Contig1's first listed hit is amp2 with 152 bits, Contig2 has no hits, and Contig3
			// matches amp2 with 98.
			Files.writeString(inputs[2].toPath(), "BLASTN 2.2.18\n\n"
					+ "Query= Contig1\n" + lines + "amp2                     152   1e-80\namp1    40   1e-04\n\n"
					+ "Query= Contig2\n" + lines + " ***** No hits found ******\n\n"
					+ "Query= Contig3\n" + lines + "amp2                      98   2e-30\n");

			String output = captureOutput(() -> ExtractTopBLASTHits.main(new String[0]));

			assertTrue(output.contains("top match -> contig:\nContig1\tamp2\t152\nContig2\t no match\nContig3\tamp2\t98\n"));
			// amp2 is the top match of two contigs and amp1 of none.
			assertTrue(output.contains("amp2\t2\n"));
			assertTrue(output.contains("amp1\t0\n"));
		} finally {
			for (File input : inputs) {
				input.delete();
			}
		}
	}
}
