/*
 * Checks SNP flank extraction from FASTA and GFF input with SNPExtractor, and the IUPAC coding of
 * neighbouring SNPs inside flanks with SNPExtractorIUPACCodes.
 */
package utils.snps;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.TreeMap;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import utils.entities.Contig;
import utils.entities.SNP;

public class SNPFlanksTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void extractorWritesFlankNFlankForEachSNPThatFits() throws Exception {
		File contigs = new File(folder.getRoot(), "contigs.fasta");
		// ctg1 spans three lines for 30 bases and is named by its first word only.
		Files.writeString(contigs.toPath(), ">ctg1 length=30 assembled\nAAAAACCCCC\nGGGGGTTTTT\nACGTACGTAC\n>ctg2 other\nTTTTTGGGGG\n");
		File gff = new File(folder.getRoot(), "snps.gff");
		Files.writeString(gff.toPath(), "##gff-version 3\n"
				+ "ctg1\tsam\tSNP\t15\t15\t.\t+\t.\tID=s1\n"
				+ "ctg1\tsam\tSNP\t2\t2\t.\t+\t.\tID=s2\n"
				+ "ctg2\tsam\tSNP\t9\t9\t.\t+\t.\tID=s3\n"
				+ "ctg2\tsam\tSNP\t12\t12\t.\t+\t.\tID=s4\n");
		String base = new File(folder.getRoot(), "out").getPath();

		SNPExtractor.main(new String[] {"4", contigs.getPath(), gff.getPath(), base, "false"});

		// With flank 4 on 1-based positions, ctg1 position 15 gives GGGG, N, TTTT. Position 2 has
		// only one base to its left, giving ANAAAC. ctg2 position 12 lies past its 10 bases and is
		// left out.
		assertEquals("ctg1_15\tGGGGNTTTT\nctg1_2\tANAAAC\nctg2_9\tTGGGNG\n", Files.readString(new File(base + ".txt").toPath()));
		assertEquals(">ctg1_15\nGGGGNTTTT\n>ctg1_2\nANAAAC\n>ctg2_9\nTGGGNG\n", Files.readString(new File(base + ".fasta").toPath()));

		SNPExtractor.main(new String[] {"4", contigs.getPath(), gff.getPath(), base, "true"});
		// With true, the reference base is shown in brackets instead of N.
		assertEquals("ctg1_15\tGGGG[G]TTTT\nctg1_2\tA[A]AAAC\nctg2_9\tTGGG[G]G\n", Files.readString(new File(base + ".txt").toPath()));
	}

	static SNP snp(int position, String ref, String alt) {
		SNP snp = new SNP();
		snp.position = position;
		snp.refSeqAllele = ref;
		snp.alternateAllele = alt;
		return snp;
	}

	@Test
	public void neighboursInTheFlanksAreWrittenAsIUPACCodesUpToTheFlankEnd() {
		Contig contig = new Contig();
		contig.consensusSeq = "ACGTACGTACGTACGTACGT";
		TreeMap<Integer, SNP> snps = new TreeMap<Integer, SNP>();
		SNP first = snp(5, "A", "G");
		SNP middle = snp(8, "T", "C");
		SNP last = snp(11, "G", "A");
		snps.put(5, first);
		snps.put(8, middle);
		snps.put(11, last);

		SNPExtractorIUPACCodes.processSNPsOnContig(snps, 3, contig);

		// With flank 3, the right flank of position 5 reaches position 8, so that T becomes Y for
		// T/C. In the same way, positions 5 and 11 become R inside the middle SNP's flanks.
		assertEquals("CGT[A/G]CGY", first.sequence);
		assertEquals("RCG[T/C]ACR", middle.sequence);
		assertEquals("YAC[G/A]TAC", last.sequence);
	}
}
