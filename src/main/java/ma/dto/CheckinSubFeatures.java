package ma.dto;

import ma.database.CheckinSubFeaturesTable;

/**
 * A sub-feature of the setup answer (name, status, mandatory, sorting). The setup JSON parses
 * into the members of CheckinSubFeaturesTable, so this is that row under the name the setup DTOs
 * use.
 */
public class CheckinSubFeatures extends CheckinSubFeaturesTable {
}
