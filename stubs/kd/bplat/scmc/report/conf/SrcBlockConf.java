package kd.bplat.scmc.report.conf;

import java.util.LinkedHashMap;
import java.util.Map;

/** Stand-in of the host's report source block: an entity and its report-column to source-path maps. */
public class SrcBlockConf {
    private final String entity;
    private final Map<String, String> repoColSrcColMap;
    private final Map<String, String> repoColFullSrcColMap;

    public SrcBlockConf(String entity, Map<String, String> cols) {
        this.entity = entity;
        this.repoColSrcColMap = new LinkedHashMap<>(cols);
        this.repoColFullSrcColMap = new LinkedHashMap<>(cols);
    }

    public String getEntity() {
        return entity;
    }

    public Map<String, String> getRepoColSrcColMap() {
        return repoColSrcColMap;
    }

    public Map<String, String> getRepoColFullSrcColMap() {
        return repoColFullSrcColMap;
    }
}
