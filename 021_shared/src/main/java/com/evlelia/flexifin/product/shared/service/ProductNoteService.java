package com.evlelia.flexifin.product.shared.service;

import com.evlelia.flexifin.annotation.ParamNames;
import com.evlelia.flexifin.product.shared.dto.ProductNoteDTO;

import java.util.List;

/**
 * Service interface for working with product related {@link ProductNoteDTO}s
 */
public interface ProductNoteService {

  /**
   * The name of the service
   */
  public static final String serviceName = "ProductNoteService";

  /**
   * Fetch a product note
   * 
   * @param noteId
   *          The id of a product note
   * 
   * @return productNoteDTO
   */
  @ParamNames("noteId")
  ProductNoteDTO fetchNote(Long noteId);

  /**
   * Fetch a list of product notes for the specified dto
   * 
   * @param dtoClassName
   * @param entityId
   * 
   * @return a list of product notes
   */
  @ParamNames({ "dtoClassName", "entityId" })
  List<ProductNoteDTO> fetchNotes(String dtoClassName, Long entityId);

  /**
   * Save a product note for the specified dto
   * 
   * @param dtoClassName
   * @param note
   * 
   * @return the updated productNoteDTO
   */
  @ParamNames({ "dtoClassName", "note" })
  ProductNoteDTO saveNote(String dtoClassName, ProductNoteDTO note);
}
