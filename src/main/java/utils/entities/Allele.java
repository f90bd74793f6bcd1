/*
 * Holds one character allele with a count; ordering follows count, so sorting puts lower counts
 * first, while equals compares only the character.
 */
package utils.entities;

public class Allele implements Comparable {
	public char value;
	public int count;
	
	public Allele(char value) {
		this.value = value;
	}
	
	public String toString() {
		return ""+value;
	}
	
	public int compareTo(Object anotherAllele) {
		Allele allele2 = (Allele)anotherAllele;
		if (this.count>allele2.count) {
		
			return 1;
			}
		if (this.count<allele2.count) {
			return -1;
		}
		return 0;
	}
	
	public boolean equals(Allele anotherAllele) {
		if (this.value==anotherAllele.value) {
			return true;
		}
		return false;
	}

}
