/*
 * Runs SNPGenotypeValidator on a small VCF, a marker map and a benchmark table, then checks its
 * summary counts and per-sample detail lines.
 */
package utils.snps.validation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SNPGenotypeValidatorTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	File write(String name, String text) throws Exception {
		File file = new File(folder.getRoot(), name);
		Files.writeString(file.toPath(), text);
		return file;
	}

	@Test
	public void callsAreComparedWithTheBenchmarkPerSample() throws Exception {
		// Six sites: chr1 300 is multi-allelic, chr3 5 has no marker, and the './.' and '.' calls
		// are missing.
		File vcf = write("in.vcf", "##fileformat=VCFv4.1\n#CHROM\tPOS\tID\tREF\tALT\tQUAL\tFILTER\tINFO\tFORMAT\tS1\tS2\n"
				+ "chr1\t100\t.\tA\tG\t50\t.\tDP=9\tGT:DP\t1/1:5\t0/1:4\n"
				+ "chr1\t200\t.\tC\tT\t50\t.\tDP=9\tGT:DP\t0/0:5\t./.:0\n"
				+ "chr1\t300\t.\tA\tG,T\t50\t.\tDP=9\tGT:DP\t1/2:5\t0/0:4\n"
				+ "chr2\t50\t.\tT\tC\t50\t.\tDP=9\tGT:DP\t1/1:5\t0/0:4\n"
				+ "chr2\t60\t.\tG\tA\t50\t.\tDP=9\tGT:DP\t.:0\t1/0:4\n"
				+ "chr3\t5\t.\tG\tA\t50\t.\tDP=9\tGT:DP\t0/0:5\t0/0:4\n");
		// m3 is flagged as reverse-complemented, and m5 names a site absent from the VCF.
		File map = write("map.txt", "SNP\tcontig\tposition\trevcomp\nm1\tchr1\t100\tfalse\nm2\tchr1\t200\tfalse\nm3\tchr2\t50\ttrue\nm4\tchr2\t60\tfalse\nm5\tchr9\t1\tfalse\n");
		File benchmark = write("benchmark.txt", "<Marker>\tm1\tm2\tm3\tm4\nS1\tG\tT\tG\t\nS2\tR\tC\t\tA\n");
		File summary = new File(folder.getRoot(), "summary.txt");
		File detail = new File(folder.getRoot(), "detail.txt");

		SNPGenotypeValidator.main(new String[] {vcf.getPath(), map.getPath(), benchmark.getPath(), summary.getPath(), detail.getPath(), "false"});

		String summaryText = Files.readString(summary.toPath());
		assertTrue(summaryText.contains("# SNPs in VCF file = 6\n# VCF SNPs without benchmark equivalent = 1\n"));
		assertTrue(summaryText.contains("# usable benchmark SNPs = 4\n# multiallelic SNPs in VCF file (discarded) = 1\n"));
		// S1 has 2 matches out of 3 compared, 66.67 percent; S2 has 1 out of 2, 50 percent.
		assertTrue(summaryText.endsWith("\nS1\t2\t1\t0\t0\t1\t4\t66.67\nS2\t1\t1\t1\t1\t0\t4\t50\n"));
		// The m3 benchmark G shows as its complement C. S2's heterozygous call is written as A/G
		// and matches R. A sample missing on both sides gets its own label.
		assertEquals("VCF SNP\tbenchmark SNP\tS1\tS2\t\n"
				+ "chr1_100\tm1\tG:G:match\tA/G:R:match\t\n"
				+ "chr1_200\tm2\tC:T:mismatch\tno VCF data\t\n"
				+ "chr2_50\tm3\tC:C:match\tno benchmark data\t\n"
				+ "chr2_60\tm4\tno VCF or benchmark data\tA/G:A:mismatch\t\n", Files.readString(detail.toPath()));
	}
}
