package utils.snps;

import java.util.Arrays;

import utils.entities.SNP;

public class SNPUtils {

	/**
	 * IUPAC nucleotide codes and the bases each stands for, in A, C, G, T order.
	 */
	static final String IUPAC_CODES = "ACGTRYSWKMBDHVN";
	static final String[] IUPAC_BASES = {"A", "C", "G", "T", "AG", "CT", "CG", "AT", "GT", "AC", "CGT", "AGT", "ACT", "ACG", "ACGT"};

	static final String BASES = "ACGTRYKMBVDH";
	static final String COMPLEMENTS = "TGCAYRMKVBHD";

	/**
	 * Turns allele numbers into bases, keeping the separator: "0/1" with REF A and ALT G gives "A/G".
	 */
	public static String translateVCFGenotype(String genotype, SNP snp) {
		StringBuilder translated = new StringBuilder();
		for (char allele : genotype.toCharArray()) {
			if (allele == '0') {
				translated.append(snp.refSeqAllele);
			} else if (allele == '1') {
				translated.append(snp.alternateAllele);
			} else {
				translated.append(allele);
			}
		}
		return translated.toString();
	}

	/**
	 * Complements each base in place, not reversed; IUPAC codes are complemented too, and S, W, N
	 * and separators stay as they are.
	 */
	public static String complementSequence(String sequence) {
		StringBuilder complement = new StringBuilder();
		for (char base : sequence.toCharArray()) {
			int index = BASES.indexOf(base);
			complement.append(index < 0 ? base : COMPLEMENTS.charAt(index));
		}
		return complement.toString();
	}

	/**
	 * True when both genotypes name the same set of bases, so "R" matches "A/G" and "G/A".
	 */
	public static boolean doGenotypesMatch(String benchmarkGenotype, String vcfGenotype) {
		return getBases(benchmarkGenotype).equals(getBases(vcfGenotype));
	}

	/**
	 * Replaces the base at pos with the IUPAC code for the SNP's alleles, e.g. R for A/G.
	 */
	public static String replaceBaseWithIUPACCode(String sequence, SNP snp, int pos) {
		char code = IUPAC_CODES.charAt(Arrays.asList(IUPAC_BASES).indexOf(getBases(snp.getPolymorphism())));
		return sequence.substring(0, pos) + code + sequence.substring(pos + 1);
	}

	/**
	 * The distinct bases that the letters of a genotype stand for, in A, C, G, T order.
	 */
	static String getBases(String genotype) {
		StringBuilder allBases = new StringBuilder();
		for (char letter : genotype.toCharArray()) {
			int index = IUPAC_CODES.indexOf(letter);
			if (index >= 0) {
				allBases.append(IUPAC_BASES[index]);
			}
		}
		String bases = "";
		for (String base : "ACGT".split("")) {
			if (allBases.indexOf(base) >= 0) {
				bases += base;
			}
		}
		return bases;
	}
}
