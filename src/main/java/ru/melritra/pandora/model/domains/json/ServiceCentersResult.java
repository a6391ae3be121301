/*
 * Adds a list of ServiceCenter entries to BaseResult's status fields; the list is null until set.
 */
package ru.melritra.pandora.model.domains.json;

import java.util.List;

import ru.melritra.pandora.model.domains.types.ServiceCenter;

public class ServiceCentersResult extends BaseResult {
    private List<ServiceCenter> list;

    public List<ServiceCenter> getList() {
        return list;
    }

    public void setList(List<ServiceCenter> list) {
        this.list = list;
    }
}
