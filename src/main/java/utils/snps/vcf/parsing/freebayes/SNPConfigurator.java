package utils.snps.vcf.parsing.freebayes;

import java.util.ArrayList;

import utils.entities.SNP;
import utils.entities.SNPSample;
import utils.entities.VCFEntry;

public class SNPConfigurator {

	/**
	 * Makes a SNP named contig_position from a VCF entry, with one sample per name in sampleNames.
	 * Returns null for a multi-allelic site.
	 */
	public static SNP configureSNP(VCFEntry vcfEntry, boolean debug, ArrayList<String> sampleNames, int ploidy) {

		if (vcfEntry.alt.contains(",")) {
			if (debug) System.out.println("multi-allelic site " + vcfEntry.contig + "_" + vcfEntry.position + ": " + vcfEntry.alt);
			return null;
		}

		SNP snp = new SNP();
		snp.name = vcfEntry.contig + "_" + vcfEntry.position;
		snp.refSeqName = vcfEntry.contig;
		snp.position = vcfEntry.position;
		snp.refSeqAllele = vcfEntry.ref;
		snp.alternateAllele = vcfEntry.alt;

		for (int i = 0; i < sampleNames.size(); i++) {
			SNPSample sample = new SNPSample();
			sample.name = sampleNames.get(i);
			String genotype = vcfEntry.sampleInfos.get(i).split(":")[0];
			// a '.' allele or too few alleles for the ploidy is a missing call
			if (genotype.contains(".") || genotype.split("[/|]").length < ploidy) {
				genotype = "";
			}
			sample.numericalGenotypeFromVCFString = genotype;
			snp.samples.add(sample);
			if (debug) System.out.println("sample " + sample.name + ": genotype " + genotype);
		}
		return snp;
	}
}
