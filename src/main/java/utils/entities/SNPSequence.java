/*
 * Records whether a SNP's sequence is held reverse-complemented.
 */
package utils.entities;

public class SNPSequence {

	public boolean isReverseComplemented;

}
