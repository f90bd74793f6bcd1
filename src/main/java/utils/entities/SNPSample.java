package utils.entities;

public class SNPSample {

	public String name;
	// the VCF GT text, e.g. "0/1"; "" for a missing call
	public String numericalGenotypeFromVCFString;

}
