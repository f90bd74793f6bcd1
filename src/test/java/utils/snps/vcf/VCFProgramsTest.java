/*
 * Runs four VCF command-line programs end to end on a small VCF with three samples and three
 * sites, written into a temporary folder, and compares each output file with expected text.
 * Expected output is built by joining the same header and site constants, so the assertions also
 * show which lines each program drops. The merge test writes a fixed file in the working directory
 * and deletes it afterwards. The genotype test clears a static builder list between its two runs,
 * because that list keeps its contents across calls to main.
 */
package utils.snps.vcf;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class VCFProgramsTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	static final String HEADER = "#CHROM\tPOS\tID\tREF\tALT\tQUAL\tFILTER\tINFO\tFORMAT\tS1\tS2\tS3\n";
	/**
	 * Only site where no sample is heterozygous; S1 is 1/1 with DP 10, and S3 has just 4 reads.
	 */
	static final String SITE_100 = "chr1\t100\t.\tA\tG\t50\t.\tDP=30\tGT:PL:DP\t1/1:200,30,0:10\t0/0:0,30,200:12\t0/0:0,20,100:4\n";
	/**
	 * S1 is a het call (0/1) with 8 reads, and S2 is 1/1 with only 3 reads.
	 */
	static final String SITE_200 = "chr1\t200\t.\tC\tT\t40\t.\tDP=20\tGT:PL:DP\t0/1:50,0,60:8\t1/1:90,20,0:3\t0/0:0,15,90:9\n";
	/**
	 * S2's het is written 1/0 rather than 0/1, and S1 is 1/1 with 4 reads.
	 */
	static final String SITE_300 = "chr1\t300\t.\tG\tA\t30\t.\tDP=10\tGT:PL:DP\t1/1:100,20,0:4\t1/0:20,0,100:6\t0/0:0,20,100:6\n";
	/**
	 * The two ## meta lines never appear in any expected output, which all starts at HEADER.
	 */
	static final String VCF = "##fileformat=VCFv4.1\n##source=samtools\n" + HEADER + SITE_100 + SITE_200 + SITE_300;

	/**
	 * Writes the text into the temporary folder under the given name and returns that file as
	 * input for a program.
	 */
	File write(String name, String text) throws Exception {
		File file = new File(folder.getRoot(), name);
		Files.writeString(file.toPath(), text);
		return file;
	}

	@Test
	public void filterHetsKeepsOnlySitesWithoutHetSamples() throws Exception {
		File out = new File(folder.getRoot(), "out.vcf");
		// Sites 200 and 300 each hold a 0/1 or 1/0 call, so only SITE_100 survives.
		FilterHetsFromVCF.main(new String[] {write("in.vcf", VCF).getPath(), out.getPath()});
		assertEquals(HEADER + SITE_100, Files.readString(out.toPath()));
	}

	@Test
	public void filterBySampleKeepsItsNonReferenceCallsWithEnoughReads() throws Exception {
		File vcf = write("in.vcf", VCF);
		File out = new File(folder.getRoot(), "out.vcf");

		// With "false" and 5 reads, S1's non-reference calls at 100 (DP 10) and 200 (het, DP 8)
		// pass, while 300 fails because DP 4 is below 5.
		FilterVCFFileBySample.main(new String[] {vcf.getPath(), out.getPath(), "S1", "false", "5"});
		assertEquals(HEADER + SITE_100 + SITE_200, Files.readString(out.toPath()));

		// With "true" the het at 200 is dropped, and at 300 DP 4 now meets the threshold of 4, so
		// the depth check includes the limit.
		FilterVCFFileBySample.main(new String[] {vcf.getPath(), out.getPath(), "S1", "true", "4"});
		assertEquals(HEADER + SITE_100 + SITE_300, Files.readString(out.toPath()));
	}

	@Test
	public void mergeKeepsOneEntryPerSiteTakingTheLaterFile() throws Exception {
		// Changing QUAL from 40 to 99 shows which file's copy of position 200 the merge keeps.
		String laterSite200 = SITE_200.replace("\t40\t", "\t99\t");
		String site50 = "chr2\t50\t.\tT\tC\t60\t.\tDP=12\tGT:PL:DP\t0/0:0,10,80:4\t0/1:40,0,50:4\t1/1:70,10,0:4\n";
		// The program writes mergedSNPs.vcf to the working directory rather than the temporary
		// folder, so the test deletes it in finally.
		File merged = new File("mergedSNPs.vcf");
		try {
			MergeMultipleVCFFiles.main(new String[] {write("a.vcf", VCF).getPath(), write("b.vcf", HEADER + laterSite200 + site50).getPath()});
			// Position 200 keeps its place from the first file but takes the later content, and
			// the new chr2 site follows at the end.
			assertEquals(HEADER + SITE_100 + laterSite200 + SITE_300 + site50, Files.readString(merged.toPath()));
		} finally {
			merged.delete();
		}
	}

	@Test
	public void genotypeCallsAreWrittenInFlapjackFormat() throws Exception {
		File genotypes = new File(folder.getRoot(), "genotypes.txt");
		File map = new File(folder.getRoot(), "map.txt");
		// This site has two ALT alleles and does not appear in either expected output.
		String multiAllelicSite = "chr1\t400\t.\tT\tC,G\t30\t.\tDP=30\tGT:PL:DP\t1/2:90,80,70,60,0,50:10\t0/0:0,30,60,30,60,90:10\t0/0:0,30,60,30,60,90:10\n";
		File vcf = write("in.vcf", VCF + multiAllelicSite);

		ExtractGenotypeCallsFromVCF.main(new String[] {vcf.getPath(), genotypes.getPath(), map.getPath(), "5", "0.5", "false", "false"});

		// Calls below 5 reads become "-" (S1 at 300, S2 at 200, S3 at 100), hets print as REF/ALT,
		// and 1/1 prints the ALT base.
		assertEquals("\tchr1_100\tchr1_200\tchr1_300\t\n"
				+ "reference\tA\tC\tG\t\n"
				+ "S1\tG\tC/T\t-\t\n"
				+ "S2\tA\t-\tG/A\t\n"
				+ "S3\t-\tC\tG\t\n", Files.readString(genotypes.toPath()));
		// Each map row holds the marker name, then 1, then the site's zero-based index in output
		// order.
		assertEquals("chr1_100\t1\t0\nchr1_200\t1\t1\nchr1_300\t1\t2\n", Files.readString(map.toPath()));

		// excluding hets drops sites 200 and 300, also where an earlier sample has too few reads
		ExtractGenotypeCallsFromVCF.outputStringBuilders.clear();
		ExtractGenotypeCallsFromVCF.main(new String[] {vcf.getPath(), genotypes.getPath(), map.getPath(), "5", "0.5", "false", "true"});
		assertEquals("\tchr1_100\t\nreference\tA\t\nS1\tG\t\nS2\tA\t\nS3\t-\t\n", Files.readString(genotypes.toPath()));
		assertEquals("chr1_100\t1\t0\n", Files.readString(map.toPath()));
	}
}
