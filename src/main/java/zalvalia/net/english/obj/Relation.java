/*
 * A plain bean for one related-word entry, holding the related words, the relation type as both an
 * id and a text, and the part-of-speech id.
 */
package zalvalia.net.english.obj;

/**
 * A synonym or antonym entry: the related words, the relation type (1 synonym, 2 antonym) and the part of speech.
 */
public class Relation {

    private String relationName;
    private int relationTypeId;
    /**
     * The text form of the relation, kept next to relationTypeId so both can be set from the same
     * row.
     */
    private String relationType;
    /**
     * Part-of-speech id, 0 until setPosTypeId runs.
     */
    private int posTypeId;

    public Relation() {
    }

    public String getRelationName() {
        return relationName;
    }

    public void setRelationName(String relationName) {
        this.relationName = relationName;
    }

    public int getRelationTypeId() {
        return relationTypeId;
    }

    public void setRelationTypeId(int relationTypeId) {
        this.relationTypeId = relationTypeId;
    }

    public String getRelationType() {
        return relationType;
    }

    public void setRelationType(String relationType) {
        this.relationType = relationType;
    }

    public int getPosTypeId() {
        return posTypeId;
    }

    public void setPosTypeId(int posTypeId) {
        this.posTypeId = posTypeId;
    }
}
