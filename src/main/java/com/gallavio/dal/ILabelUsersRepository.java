package com.gallavio.dal;

import com.gallavio.client.entity.Member;
import com.gallavio.storage.Table;

import java.io.IOException;
import java.util.List;

/**
 * Persistence for label members, one row per user and label.
 */
public interface ILabelUsersRepository {

    List<Member> getAllByLabelId(long labelId) throws IOException;
    void insert(List<Member> members) throws IOException, Table.BulkOperationException;
    /**
     * May return the current user as owner when nothing is stored.
     */
    Member getLabelOwner(long labelId) throws IOException;
    /**
     * Returns the number of rows removed.
     */
    int deleteAllByLabelId(long labelId) throws IOException;
    void reset() throws IOException;

    /**
     * Retrieves a member associated to a label given his user id
     *
     * @param userId id of the user to find
     * @param labelId id of the label to search in
     * @return returns the member associated with the labelId and the userId, null if there's no matches
     */
    Member getUserByUserIdAndLabelId(String userId, long labelId) throws IOException;
}
