package database.entity;

/**
 * One stored algorithm: its name, its model as XML and whether it is a built-in one.
 */
public class AlgorithmEntity {

    private Integer id;
    private String name;
    private String xml;
    private boolean system;

    public AlgorithmEntity() {
    }

    public AlgorithmEntity(Integer id, String name, String xml, int isSystem) {
        this.id = id;
        this.name = name;
        this.xml = xml;
        this.system = isSystem != 0;
    }

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getXml() {
        return xml;
    }

    public void setXml(String xml) {
        this.xml = xml;
    }

    public boolean isSystem() {
        return system;
    }

    /**
     * The list of stored algorithms shows the name.
     */
    @Override
    public String toString() {
        return name;
    }
}
