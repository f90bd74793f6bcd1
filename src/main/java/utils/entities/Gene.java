/*
 * Groups exon entries under a gene and orders genes by contig name, then start position.
 */
package utils.entities;

import java.util.ArrayList;

public class Gene implements Comparable<Gene>{

	public String name;
	public String contigName;
	public int orfStart;
	public int orfEnd;
	public int start;
	public int end;
	public String strand;
	public ArrayList<GTFEntry> exons;

	/*Empty constructor but initializes exons*/
public Gene (){
		this.exons=new ArrayList<GTFEntry>();
	}
	
	/**
	 * Contig names compare case-insensitively, so "chr10" sorts before "chr2"; on the same contig
	 * the smaller start comes first, and an equal start returns 0 whatever the end.
	 */
	@Override
	public int compareTo(Gene compareGene) {
		boolean thisSmaller=false;
		boolean thisLarger=false;
		
		boolean sameChromosome=this.contigName.equalsIgnoreCase(compareGene.contigName);
		boolean lexicographicalSmaller=(this.contigName.compareToIgnoreCase(compareGene.contigName)<0);
		
		if ( (lexicographicalSmaller) || ( (sameChromosome) && (this.start < compareGene.start) ) ){
			thisSmaller=true;
		}
		
		if ( (!lexicographicalSmaller && !sameChromosome) || ((sameChromosome) && (this.start > compareGene.start)) ){
			thisLarger=true;
		}
		
		if (thisSmaller) {
			return -1;
		} else if (thisLarger) {
			return 1;
		} else {
			return 0;
		}
		
	}
}
