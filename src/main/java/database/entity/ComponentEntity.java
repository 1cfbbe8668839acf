package database.entity;

/**
 * One block of the saved palette: its name and the block as XML.
 */
public class ComponentEntity {

    private Integer id;
    private String name;
    private String xml;

    public ComponentEntity() {
    }

    public ComponentEntity(Integer id, String name, String xml) {
        this.id = id;
        this.name = name;
        this.xml = xml;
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
}
