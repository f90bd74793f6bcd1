package utils.entities;

import java.util.ArrayList;

public class SNP {

	public String name;
	public String refSeqName;
	public int position;
	public Contig contig;
	public SNPSequence snpSequence;
	public String refSeqAllele;
	public String alternateAllele;
	public ArrayList<SNPSample> samples = new ArrayList<SNPSample>();

	public String lhFlankingRegion;
	public String rhFlankingRegion;
	public String sequence;
	public ArrayList<SNP> snpsInLeftFlankingRegion = new ArrayList<SNP>();
	public ArrayList<SNP> snpsInRightFlankingRegion = new ArrayList<SNP>();
	public boolean otherSNPsInFlankingRegion;

	/**
	 * Returns the first sample with this name, or null if there is none.
	 */
	public SNPSample getSNPSampleByName(String sampleName) {
		for (SNPSample sample : samples) {
			if (sample.name.equals(sampleName)) {
				return sample;
			}
		}
		return null;
	}

	/**
	 * REF and ALT joined by a slash, e.g. "A/G".
	 */
	public String getPolymorphism() {
		return refSeqAllele + "/" + alternateAllele;
	}

}
