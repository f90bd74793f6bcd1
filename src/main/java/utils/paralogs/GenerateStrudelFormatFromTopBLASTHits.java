package utils.paralogs;

import utils.blast.xmlparser.BLASTHit;
import utils.blast.xmlparser.BLASTQuery;
import utils.blast.xmlparser.BLASTResult;

public class GenerateStrudelFormatFromTopBLASTHits {

	/**
	 * Returns a new result with every query, in order, holding the same hit objects less those
	 * named as the query itself (self-hits of an all-against-all search).
	 */
	public static BLASTResult filterAllHits(BLASTResult blastResult) {

		BLASTResult filteredResult = new BLASTResult();
		for (BLASTQuery query : blastResult.blastQueries) {
			BLASTQuery filteredQuery = new BLASTQuery();
			filteredQuery.name = query.name;
			filteredQuery.queryLength = query.queryLength;
			filteredQuery.iterationMessage = query.iterationMessage;
			for (BLASTHit hit : query.blastHits) {
				if (!hit.name.equals(query.name)) {
					filteredQuery.blastHits.add(hit);
				}
			}
			filteredResult.addBLASTQuery(filteredQuery);
		}
		return filteredResult;
	}
}
