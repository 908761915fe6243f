// Stand-in for Create 0.5.1's IWrenchable (host): marker for blocks a wrench can turn (no wrench exists here).
package com.simibubi.create.content.equipment.wrench;

public interface IWrenchable {
}
