/*
 * Marker extending ICoreModel that declares no members of its own.
 */
package core.db;

public interface ICoreObject extends ICoreModel {

}
