/*
 * Stores algorithms and palette components in the ALGORITHMS and COMPONENTS tables through the
 * connection that DB.getInstance() gives. Each method runs one statement with bound parameters and
 * closes it through try-with-resources. An SQLException is logged at SEVERE and swallowed, so
 * callers never see it, and a failed read returns the rows gathered so far, possibly none. Both
 * lists come back in ascending ID order.
 */
package database;

import database.entity.AlgorithmEntity;
import database.entity.ComponentEntity;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Reads and writes the stored algorithms and the saved palette components. A null entity, which a
 * cancelled dialog gives, stores nothing.
 */
public class DBHelper {

    public static void insertAlgorithm(AlgorithmEntity algorithm) {
        if (algorithm == null) {
            return;
        }
        try (PreparedStatement statement = DB.getInstance().prepareStatement("INSERT INTO ALGORITHMS (NAME, XML, IS_SYSTEM) VALUES (?, ?, ?)")) {
            statement.setString(1, algorithm.getName());
            statement.setString(2, algorithm.getXml());
            // The flag is written as 1 or 0, and the AlgorithmEntity constructor reads any nonzero
            // value back as true.
            statement.setInt(3, algorithm.isSystem() ? 1 : 0);
            statement.executeUpdate();
        } catch (SQLException ex) {
            Logger.getLogger(DBHelper.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    public static List<AlgorithmEntity> getAlgorithms() {
        List<AlgorithmEntity> algorithms = new ArrayList<>();
        // The ResultSet is closed by try-with-resources even when mapping a row throws.
        try (ResultSet rs = DB.getInstance().executeSelect("SELECT ID, NAME, XML, IS_SYSTEM FROM ALGORITHMS ORDER BY ID")) {
            while (rs.next()) {
                algorithms.add(new AlgorithmEntity(rs.getInt("ID"), rs.getString("NAME"), rs.getString("XML"), rs.getInt("IS_SYSTEM")));
            }
        } catch (SQLException ex) {
            Logger.getLogger(DBHelper.class.getName()).log(Level.SEVERE, null, ex);
        }
        return algorithms;
    }

    public static void deleteAlgorithm(AlgorithmEntity algorithm) {
        delete("DELETE FROM ALGORITHMS WHERE ID = ?", algorithm.getId());
    }

    public static void insertComponent(ComponentEntity component) {
        if (component == null) {
            return;
        }
        // Only NAME and XML are written; the entity's ID plays no part in the insert.
        try (PreparedStatement statement = DB.getInstance().prepareStatement("INSERT INTO COMPONENTS (NAME, XML) VALUES (?, ?)")) {
            statement.setString(1, component.getName());
            statement.setString(2, component.getXml());
            statement.executeUpdate();
        } catch (SQLException ex) {
            Logger.getLogger(DBHelper.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    public static List<ComponentEntity> getComponents() {
        List<ComponentEntity> components = new ArrayList<>();
        try (ResultSet rs = DB.getInstance().executeSelect("SELECT ID, NAME, XML FROM COMPONENTS ORDER BY ID")) {
            while (rs.next()) {
                components.add(new ComponentEntity(rs.getInt("ID"), rs.getString("NAME"), rs.getString("XML")));
            }
        } catch (SQLException ex) {
            Logger.getLogger(DBHelper.class.getName()).log(Level.SEVERE, null, ex);
        }
        return components;
    }

    public static void deleteComponent(ComponentEntity component) {
        delete("DELETE FROM COMPONENTS WHERE ID = ?", component.getId());
    }

    /**
     * Both deletes share this helper. The query must have exactly one placeholder, which receives
     * the entity's ID, and an ID that matches no row deletes nothing without error.
     */
    private static void delete(String query, Integer id) {
        try (PreparedStatement statement = DB.getInstance().prepareStatement(query)) {
            statement.setInt(1, id);
            statement.executeUpdate();
        } catch (SQLException ex) {
            Logger.getLogger(DBHelper.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
}
