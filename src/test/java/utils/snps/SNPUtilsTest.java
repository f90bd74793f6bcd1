/*
 * Checks the SNPUtils conversions on small examples.
 */
package utils.snps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import utils.entities.SNP;

public class SNPUtilsTest {

	static SNP snp(String ref, String alt) {
		SNP snp = new SNP();
		snp.refSeqAllele = ref;
		snp.alternateAllele = alt;
		return snp;
	}

	@Test
	public void vcfGenotypeNumbersBecomeBasesWithTheSeparatorKept() {
		assertEquals("A/G", SNPUtils.translateVCFGenotype("0/1", snp("A", "G")));
	}

	@Test
	public void complementIsBaseByBaseWithIUPACCodes() {
		// Slashes and the codes S, W and N come through unchanged.
		assertEquals("TGCA/YRMKVBHD/SWN", SNPUtils.complementSequence("ACGT/RYKMBVDH/SWN"));
	}

	@Test
	public void genotypesMatchOnTheSameSetOfBases() {
		assertTrue(SNPUtils.doGenotypesMatch("R", "A/G"));
		assertTrue(SNPUtils.doGenotypesMatch("R", "G/A"));
		// A names only {A}, while A/G names {A, G}.
		assertFalse(SNPUtils.doGenotypesMatch("A", "A/G"));
	}

	@Test
	public void baseIsReplacedByTheIUPACCodeOfTheSNPsAlleles() {
		assertEquals("AYGT", SNPUtils.replaceBaseWithIUPACCode("ACGT", snp("T", "C"), 1));
		// An ALT of "C,G" makes the polymorphism "A/C,G", whose bases ACG map to V.
		assertEquals("VCGT", SNPUtils.replaceBaseWithIUPACCode("ACGT", snp("A", "C,G"), 0));
	}
}
